/*
 * Runs use cases on a small thread pool and posts their success or error callbacks through a
 * Handler. Results therefore reach callbacks on the thread whose Looper the Handler was bound to
 * when the scheduler was created.
 */
package com.huawei.parentcontrol.parent.utils.usecase;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基于线程池的调度器，UseCase在线程池中执行，回调通过Handler投递
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {
    private static final int TIMEOUT = 30;
    private static final int POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the scheduler
     * must be built on a thread that has one.
     */
    private final Handler mHandler = new Handler();

    /**
     * 线程池，存放Runnable运行
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    {
        // With an unbounded queue, the executor starts threads beyond the two core ones only when
        // the queue refuses a task, and it never does. So at most two use cases run at once and
        // the rest wait in submission order. The 30-second keep-alive covers only threads above
        // the core count.
        mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
                TIMEOUT, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Runnable runnable) {
        mThreadPoolExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(
            V response, UseCase.UseCaseCallback<V> callback) {
        // Posting queues the callback for the Handler's thread, so it runs later than this call
        // and never on the worker.
        mHandler.post(new CallbackSuccessRunnable<> (response,  callback));
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(final UseCase.UseCaseCallback<V> callback) {
        mHandler.post(new CallbackErrorRunnable<> (callback));
    }

    /**
     * 成功动作响应
     *
     * @param <V> response
     */
    private static class CallbackSuccessRunnable<V> implements Runnable {

        private final V mResponse;

        private final UseCase.UseCaseCallback<V> mUseCaseCallback;

        /**
         * runnable for success callback
         *
         * @param response response values
         * @param callback response
         */
        CallbackSuccessRunnable(V response, UseCase.UseCaseCallback<V> callback) {
            mResponse = response;
            mUseCaseCallback = callback;
        }

        @Override
        public void run() {
            mUseCaseCallback.onSuccess(mResponse);
        }
    }

    /**
     * runnable for error callback
     *
     * @param <V> response
     */
    private static class CallbackErrorRunnable<V> implements Runnable {
        private final UseCase.UseCaseCallback<V> mUseCaseCallback;

        /**
         * runnable for error callback
         *
         * @param callback response
         */
        CallbackErrorRunnable(UseCase.UseCaseCallback<V> callback) {
            mUseCaseCallback = callback;
        }

        @Override
        public void run() {
            mUseCaseCallback.onError();
        }
    }
}
