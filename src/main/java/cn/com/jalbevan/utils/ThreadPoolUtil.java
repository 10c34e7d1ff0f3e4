/*
 * Exposes one process-wide cached thread pool. It has no upper bound on threads, so each task that
 * arrives while all threads are busy gets a new one.
 */
package cn.com.jalbevan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one worker pool for the network handlers. Threads are made as requests need them and end
 * after a minute idle.
 */
public class ThreadPoolUtil {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static ExecutorService getThreadPool() {
        return pool;
    }
}
