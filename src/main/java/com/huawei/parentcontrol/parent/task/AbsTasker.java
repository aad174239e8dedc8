/*
 * Base for jobs that act as their own completion listener, so run's result flows into onJobDone.
 */
package com.huawei.parentcontrol.parent.task;

/**
 * 可调度任务基类，调用者提交任务到线程池执行之前可以由任务类设置一些参数，
 * 可以提供一些任务初始化、任务结束后的处理等
 *
 */
public abstract class AbsTasker<T> implements MyThreadPool.IJob<T>, MyThreadPool.IJobListener<T> {
    protected String mTraceId;

    @Override
    public abstract T run();

    @Override
    public abstract void onJobDone(T result);
}
