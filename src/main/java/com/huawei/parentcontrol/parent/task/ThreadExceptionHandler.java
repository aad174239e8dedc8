/*
 * Shared uncaught-exception handler that pool threads get from MyThreadFactory; it logs one fixed
 * error line under the pool's tag.
 */
package com.huawei.parentcontrol.parent.task;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 线程异常钩子，记录线程处理中发生的未捕获异常
 *
 */
public final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final ThreadExceptionHandler INSTANCE = new ThreadExceptionHandler();
    private static final String TAG = "MyThreadPool";

    /**
     * The private constructor keeps INSTANCE the only handler.
     */
    private ThreadExceptionHandler() {
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(TAG, "newThread -> UncaughtExceptionHandler");
    }
}
