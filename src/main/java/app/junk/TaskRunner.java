/*
 * Runs tasks one at a time, in submission order, on a single background thread that is created
 * lazily when Holder is first initialized; submit is the same as execute.
 */
package app.junk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static class Holder {
        private static ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    private static ExecutorService executor(){
        return Holder.executor ;
    }

    public static void execute(Runnable task){
        executor().execute(task);
    }

    public static void submit(Runnable task){
        execute(task);
    }

}
