package app.junk;

/**
 * AsyncTask-style wrapper. doInBackground runs on the given scheduler. Progress and completion
 * callbacks are observed on the main thread.
 */
public abstract class RxTask<Params, Progress, Result> {
    private Params[] params;
    private Result result;
    private RxDisposable disposable;
    private RxEmitter<Progress[]> emitter;
    private RxBackpressure strategy = RxBackpressure.BUFFER;

    private RxOnSubscribe<Progress[]> task = new RxOnSubscribe<Progress[]>() {
        @Override
        public void subscribe(RxEmitter<Progress[]> emitter) throws Exception {
            // The emitter is kept so publishProgress can forward progress from the background
            // thread.
            RxTask.this.emitter = emitter;
            try {
                // The result is kept in a field and read only by onCompleteAction. If
                // doInBackground throws, the error is only logged and onPostExecute is never
                // called.
                result = doInBackground(params);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }
    };

    private RxConsumer<Progress[]> onNextConsumer = new RxConsumer<Progress[]>() {
        @Override
        public void accept(Progress[] progresses) throws Exception {
            onProgressUpdate(progresses);
        }
    };

    private RxConsumer<Throwable> onErrorConsumer = new RxConsumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Logger.logError("RxTask onError", throwable);
        }
    };

    private RxAction onCompleteAction = new RxAction() {
        @Override
        public void run() throws Exception {
            onPostExecute(result);
        }
    };

    protected void onPreExecute() {

    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... progresses) {

    }

    @SafeVarargs
    protected final void publishProgress(Progress... progresses) {
        // Progress published before the background work has started is dropped.
        if (emitter != null) {
            emitter.onNext(progresses);
        }
    }

    @SafeVarargs
    public final RxTask execute(Params... params) {
        return executeOn(IoScheduler.io(), params);
    }

    @SafeVarargs
    public final RxTask executeOn(RxScheduler scheduler, Params... params) {
        // Executing again disposes the previous run first.
        if (disposable != null) {
            disposable.dispose();
        }
        this.params = params;
        // Runs on the calling thread, before the background work is subscribed.
        onPreExecute();
        disposable = RxFlowable.create(task, strategy).
                subscribeOn(scheduler).
                observeOn(MainThreadScheduler.mainThread()).
                subscribe(onNextConsumer, onErrorConsumer, onCompleteAction);
        return this;
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public boolean isCancelled() {
        // Also true before the first execute.
        return disposable == null || disposable.isDisposed();
    }
}
