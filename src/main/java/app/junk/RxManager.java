package app.junk;

import java.util.concurrent.Callable;

/**
 * Static helpers that run a Runnable or Callable through the Rx wrappers, using the io scheduler
 * unless a scheduler is given.
 */
public class RxManager {
    public static void execute(Runnable runnable) {
        Logger.logDebug("RxManager", "execute", runnable);
        // The disposable returned by subscribe is discarded, so this work cannot be cancelled from
        // here.
        RxCompletable.fromRunnable(runnable).subscribeOn(IoScheduler.io()).subscribe();
    }

    public static void execute(Runnable runnable, RxScheduler scheduler) {
        Logger.logDebug("RxManager", "execute", runnable, scheduler);
        RxCompletable.fromRunnable(runnable).subscribeOn(scheduler).subscribe();
    }

    public static <T> RxObservable<T> create(Callable<T> callable) {
        Logger.logDebug("RxManager", "create", callable);
        // The callable runs on the io scheduler, and its result is observed on the main thread.
        return RxObservable.fromCallable(callable).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread());
    }

    public static <T> RxObservable<T> create(Callable<T> callable, RxScheduler scheduler) {
        Logger.logDebug("RxManager", "create", callable, scheduler);
        return RxObservable.fromCallable(callable).subscribeOn(scheduler).observeOn(MainThreadScheduler.mainThread());
    }

    public static RxCompletable createCompletable(Runnable runnable) {
        Logger.logDebug("RxManager", "create", runnable);
        return RxCompletable.fromRunnable(runnable).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread());
    }
}
