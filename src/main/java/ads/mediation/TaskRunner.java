package ads.mediation;

import java.util.concurrent.Executor;

/**
 * Runs background work of the power-optimize engine: run() on the app's serial task thread
 * ({@link app.junk.TaskRunner}), runOn() on a given executor such as ThreadPools.background().
 */
public class TaskRunner {

    public static void run(Runnable task) {
        app.junk.TaskRunner.execute(task);
    }

    public static void runOn(Runnable task, Executor executor) {
        executor.execute(task);
    }
}
