/*
 * Hands out five lazily created ExecutorPool instances from a singleton. Each pool wraps a
 * ThreadPoolExecutor that is built only on its first execute. Callers choose a pool through its
 * getter and submit Runnables. cancel can only pull tasks that are still waiting in a pool's
 * queue.
 */
package com.yx.corelib.util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {
    private ExecutorPool poolA;
    private ExecutorPool poolB;
    private ExecutorPool poolC;
    private ExecutorPool poolD;
    private ExecutorPool taskPool;
    private static ThreadPoolManager instance;
    private static Object lockForPoolA = new Object();
    private static Object lockForPoolB = new Object();
    private static Object lockForPoolC = new Object();
    private static Object lockForPoolD = new Object();
    private static Object lockForTaskPool = new Object();

    /**
     * Core and maximum thread count for every pool except poolD, which only uses it as its
     * maximum.
     */
    private static int poolSize = 5;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public synchronized ExecutorPool getPoolC() {
        // Creation runs under both the manager's monitor and this pool's static lock, so the field
        // gets at most one ExecutorPool.
        synchronized (lockForPoolC) {
            if (poolC == null) {
                poolC = new ExecutorPool(poolSize, poolSize);
            }
        }
        return poolC;
    }

    public synchronized ExecutorPool getPoolB() {
        synchronized (lockForPoolB) {
            if (poolB == null) {
                poolB = new ExecutorPool(poolSize, poolSize);
            }
        }
        return poolB;
    }

    public synchronized ExecutorPool getPoolA() {
        synchronized (lockForPoolA) {
            if (poolA == null) {
                poolA = new ExecutorPool(poolSize, poolSize);
            }
        }
        return poolA;
    }

    public synchronized ExecutorPool getPoolD() {
        synchronized (lockForPoolD) {
            if (poolD == null) {
                // poolD has one core thread. Extra threads, up to poolSize, start only after its
                // 20-slot queue is full, and they end after 120 s idle.
                poolD = new ExecutorPool(1, poolSize);
            }
        }

        return poolD;
    }

    /**
     * Pool for one-off background tasks (cleaning caches, deleting files).
     */
    public synchronized ExecutorPool getTaskPool() {
        synchronized (lockForTaskPool) {
            if (taskPool == null) {
                taskPool = new ExecutorPool(poolSize, poolSize);
            }
        }
        return taskPool;
    }

    public class ExecutorPool {

        private int maxPoolSize;
        private int corePoolSize;
        private ThreadPoolExecutor executor;

        public ExecutorPool(int corePoolSize, int maxPoolSize) {
            super();
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
        }


        public void cancel(Runnable runnable) {
            if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
                // remove succeeds only for a task still in the queue; a running or finished task
                // is unaffected.
                executor.remove(runnable);
            }

        }


        public void execute(Runnable runnable) {
            if (executor == null) {
                // Once the core threads are busy, tasks wait in a deque of 20. When that fills,
                // threads grow to maxPoolSize. Beyond that, the default policy throws
                // RejectedExecutionException. The first task here cannot be rejected because the
                // executor is still empty.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 120000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(20));
                executor.execute(runnable);
            } else {
                try {
                	executor.execute(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }


    }

}
