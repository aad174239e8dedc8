/*
 * Lazily created singleton around a ThreadPoolExecutor for background work. Submitting a job wraps
 * it in BackgroudTask, which runs the job and then passes the result to the listener on the same
 * worker thread. Threads come from MyThreadFactory, which names them, sets their priority and
 * attaches ThreadExceptionHandler.
 */
package com.huawei.parentcontrol.parent.task;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池。
 *
 */
public class MyThreadPool {
    private static final String TAG = "MyThreadPool";
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 16;
    private static final long ALIVE_PERIOD_UNIT = 10L;
    private static MyThreadPool sSingleton;

    private MyThreadPool() {
        // With an unbounded queue, threads beyond the four core ones are added only when the queue
        // refuses a task, so extra jobs wait in the queue; idle extra threads end after ten
        // seconds.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                ALIVE_PERIOD_UNIT,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new MyThreadFactory(TAG, Thread.MAX_PRIORITY)
        );
    }

    /**
     * 获取后台线程池实例
     *
     * @return 后台线程池实例
     */
    public static synchronized MyThreadPool getInstance() {
        if (sSingleton == null) {
            sSingleton = new MyThreadPool();
        }
        return sSingleton;
    }

    /**
     * 提交一个后台运行任务
     *
     * @param job      任务的具体执行代码
     * @param listener 任务执行完毕的结果通知，如果不需要结果通知，设置为null
     * @param <T>      任务执行结果的类型
     */
    public <T> void submit(IJob<T> job, IJobListener<T> listener) {
        // A null job is logged and dropped, and its listener is then never called.
        if (job == null) {
            Logger.error(TAG, "submit ->> can not pass null job.");
            return;
        }
        try {
            mExecutor.execute(new BackgroudTask<T>(job, listener));
        } catch (RejectedExecutionException e) {
            Logger.error(TAG, "submit ->> get rejected exception");
        }
    }

    /**
     * 线程池提交一个线程
     *
     * @param runnable 线程
     */
    public void submit(Runnable runnable) {
        if (mExecutor != null) {
            // Unlike the job overload, this uses submit, which wraps the runnable in a Future; an
            // exception it throws is kept in that Future instead of reaching the thread's
            // uncaught-exception handler.
            mExecutor.submit(runnable);
        }
    }

    /**
     * 后台运行的任务，执行具体代码并且处理执行结果
     *
     */
    private static class BackgroudTask<T> implements Runnable {
        private IJob<T> mJob;
        private IJobListener<T> mListener;

        BackgroudTask(IJob<T> job, IJobListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            // If the job throws, onJobDone is skipped and the exception goes to the worker's
            // uncaught-exception handler.
            T result = mJob.run();
            if (mListener != null) {
                mListener.onJobDone(result);
            }
        }
    }

    /**
     * 后台执行任务的接口，定义具体代码
     *
     */
    public interface IJob<T> {
        /**
         * 执行具体任务代码
         *
         * @return 任务执行结果
         */
        T run();
    }

    /**
     * 任务执行完毕的结果通知接口
     *
     */
    public interface IJobListener<T> {
        /**
         * 任务执行完毕的结果通知
         *
         * @param result 任务执行结果
         */
        void onJobDone(T result);
    }

    /**
     * Field initializers run before the constructor body, so this null is overwritten by the
     * executor the constructor builds.
     */
    private ThreadPoolExecutor mExecutor = null;

    /**
     * 后台线程池的工厂类，用于产生后台线程
     *
     */
    private static class MyThreadFactory implements ThreadFactory {
        private static final String DELIMETER = "-";
        private final AtomicInteger mPostFixGenerator = new AtomicInteger();
        private String mLabel = null; // 后台线程的命名标签
        private int mPriority; // 后台线程的优先级

        /**
         * 带标签的初始化方法
         *
         * @param label    后台线程的命名标签
         * @param priority 后台线程的优先级
         */
        MyThreadFactory(String label, int priority) {
            mPriority = priority;
            mLabel = label;
        }

        @Override
        public Thread newThread(Runnable r) {
            StringBuilder name = new StringBuilder();
            name.append(mLabel);
            name.append(DELIMETER);
            // The counter starts at 0, so threads are named "MyThreadPool-0", "MyThreadPool-1" and
            // so on, unique within this factory.
            name.append(mPostFixGenerator.getAndIncrement());
            Thread thread = new Thread(r, name.toString());
            thread.setUncaughtExceptionHandler(ThreadExceptionHandler.INSTANCE);
            thread.setPriority(mPriority);
            return thread;
        }
    }
}
