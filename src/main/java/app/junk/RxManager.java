/*
 * Runs work on RxJava schedulers, with Schedulers.io as the default. execute starts a runnable at
 * once and keeps no handle. create and createCompletable return cold streams whose work starts
 * only on subscribe, with results delivered on the Android main thread.
 */
package app.junk;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class RxManager {
    public static void execute(Runnable runnable) {
        // Through formatMessage this logs "execute" followed by the runnable's toString.
        Logger.logDebug("RxManager", "execute", runnable);
        Completable.fromRunnable(runnable).subscribeOn(Schedulers.io()).subscribe();
    }

    public static void execute(Runnable runnable, Scheduler scheduler) {
        Logger.logDebug("RxManager", "execute", runnable, scheduler);
        Completable.fromRunnable(runnable).subscribeOn(scheduler).subscribe();
    }

    public static <T> Observable<T> create(Callable<T> callable) {
        Logger.logDebug("RxManager", "create", callable);
        // subscribeOn sets where the callable runs; observeOn moves the result and any error to
        // the main thread.
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> create(Callable<T> callable, Scheduler scheduler) {
        Logger.logDebug("RxManager", "create", callable, scheduler);
        return Observable.fromCallable(callable).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    public static Completable createCompletable(Runnable runnable) {
        Logger.logDebug("RxManager", "create", runnable);
        return Completable.fromRunnable(runnable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
