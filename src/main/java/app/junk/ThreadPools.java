/*
 * Hands out lazily built worker pools: one shared default pool and single-thread pools cached by
 * name. Each WorkerPool creates its executor on the first execute and creates a new one after a
 * shutdown. Both of its methods synchronize on the pool.
 */
package app.junk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池
 * 
 */
public class ThreadPools {

    public static class WorkerPool {

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveTime;

        private ThreadPoolExecutor executor;

        private WorkerPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Null tasks are ignored. A pool that was shut down is rebuilt here, so shutdown does not
         * permanently disable a WorkerPool.
         */
        public synchronized void execute(Runnable r) {
            if (r != null) {
                if (executor == null || executor.isShutdown()) {
                    // keepAliveTime is in milliseconds. Because the queue is unbounded, tasks
                    // beyond the core threads wait in the queue rather than starting extra threads
                    // up to maxPoolSize.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
                executor.execute(r);
            }
        }

        public synchronized void shutdown() {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    // shutdownNow interrupts running tasks and drops queued ones.
                    executor.shutdownNow();
                }
            }
        }
    }

    private static Object sLockA = new Object();
    private static WorkerPool sPoolA = null;

    private static Object sLockB = new Object();
    private static WorkerPool sPoolB = null;
    private static Map<String, WorkerPool> namedPools = new HashMap<String, WorkerPool>();

    private static Object sLockC = new Object();
    private static WorkerPool sPoolC = null;

    private static Object defaultPoolLock = new Object();
    private static WorkerPool defaultPool = null;

    private static Object namedPoolsLock = new Object();

    /**
     * Created on first use and shared afterwards: 2 core threads, a maximum of 5, and a 5 ms
     * keep-alive.
     */
    public static WorkerPool defaultPool() {
        synchronized (defaultPoolLock) {
            if (defaultPool == null) {
                defaultPool = new WorkerPool(2, 5, 5L);
            }
            return defaultPool;
        }
    }

    /**
     * Each distinct name maps to one single-thread pool, so tasks under the same name run one
     * after another; the map keeps its pools for the life of the process.
     */
    public static WorkerPool namedPool(String name) {
        synchronized (namedPoolsLock) {
            WorkerPool pool = namedPools.get(name);
            if (pool == null) {
                pool = new WorkerPool(1, 1, 5L);
                namedPools.put(name, pool);
            }

            return pool;
        }
    }

}
