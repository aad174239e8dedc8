package com.huawei.parentcontrol.parent.tms;

import android.os.HandlerThread;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * background task utils.
 */
public final class BackgroundTaskUtils {
    private static final ThreadPoolExecutor CORE_THREAD_POOL;

    /**
     * Started once in the static block and never quit, so this thread lives for the whole process.
     */
    private static final HandlerThread WORKER_THREAD = new HandlerThread("BackgroundTaskUtils");

    private static final String TAG = "BackgroundTaskUtils";

    static {
        // Core size 2 with an unbounded queue means the pool never grows past two threads; the max
        // of 3 only applies once the queue rejects, which this queue never does.
        CORE_THREAD_POOL = new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        WORKER_THREAD.start();
    }

    private BackgroundTaskUtils() {
        // No need to implement this
    }

    /**
     * submit a none return task, that will be executed on a background thread.
     *
     * @param task background task
     */
    public static void submit(Runnable task) {
        // The returned future is not kept, so a task that throws fails silently; a fresh future is
        // rarely cancelled, so the warning is close to unreachable.
        Future<?> future = CORE_THREAD_POOL.submit(task);
        if (future.isCancelled()) {
            Logger.warn(TAG, "submit task,  Future is cancelled");
        }
    }
}
