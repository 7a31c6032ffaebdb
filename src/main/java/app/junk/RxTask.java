/*
 * Runs a background job in the style of an AsyncTask on RxJava. executeOn disposes any previous
 * run, calls onPreExecute on the calling thread, then runs doInBackground on the scheduler inside
 * a Flowable. publishProgress values and the final onPostExecute call arrive on the main thread.
 * finished is set when a run completes or fails, and cancel disposes the subscription.
 */
package app.junk;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class RxTask<Params, Progress, Result> {
    private Params[] params;
    private Result result;
    private Disposable disposable;
    private FlowableEmitter<Progress[]> emitter;
    /**
     * BUFFER keeps every published progress until the main thread consumes it.
     */
    private BackpressureStrategy strategy = BackpressureStrategy.BUFFER;
    private volatile boolean finished;
    private final ThreadLocal<FlowableEmitter<Progress[]>> runEmitter =
            new ThreadLocal<FlowableEmitter<Progress[]>>();

    private FlowableOnSubscribe<Progress[]> task = new FlowableOnSubscribe<Progress[]>() {
        @Override
        public void subscribe(FlowableEmitter<Progress[]> emitter) throws Exception {
            RxTask.this.emitter = emitter;
            // Keeps the emitter per thread, so publishProgress from doInBackground reaches this
            // run even after a newer run has replaced the shared emitter field.
            runEmitter.set(emitter);
            try {
                Result runResult = doInBackground(params);
                // A cancelled run leaves result unchanged.
                if (!emitter.isCancelled()) {
                    result = runResult;
                }
                emitter.onComplete();
            } catch (Exception e) {
                // Errors after cancellation are dropped instead of being sent to a disposed
                // emitter.
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            } finally {
                runEmitter.remove();
            }
        }
    };

    private Consumer<Progress[]> onNextConsumer = new Consumer<Progress[]>() {
        @Override
        public void accept(Progress[] progresses) throws Exception {
            onProgressUpdate(progresses);
        }
    };

    private Consumer<Throwable> onErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // On error, onPostExecute is not called; the failure is only logged.
            Logger.logError("RxTask onError", throwable);
            finished = true;
        }
    };

    private Action onCompleteAction = new Action() {
        @Override
        public void run() throws Exception {
            onPostExecute(result);
            finished = true;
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
        FlowableEmitter<Progress[]> current = runEmitter.get();
        // From other threads the last run's emitter is used; before any run, progress is dropped.
        if (current == null) {
            current = emitter;
        }
        if (current != null) {
            current.onNext(progresses);
        }
    }

    @SafeVarargs
    public final RxTask execute(Params... params) {
        return executeOn(Schedulers.io(), params);
    }

    @SafeVarargs
    public final RxTask executeOn(Scheduler scheduler, Params... params) {
        if (disposable != null) {
            disposable.dispose();
        }
        this.params = params;
        finished = false;
        onPreExecute();
        disposable = Flowable.create(task, strategy).
                subscribeOn(scheduler).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(onNextConsumer, onErrorConsumer, onCompleteAction);
        return this;
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * True once the last run has delivered onPostExecute or failed.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        // True before the first execute and after cancel.
        return disposable == null || disposable.isDisposed();
    }
}
