/*
 * Adapts a job to a callback: submit stores the consumer and queues this object on the shared
 * pool, and onJobDone hands over the result.
 */
package com.huawei.parentcontrol.parent.task;

import androidx.core.util.Consumer;

/**
 * 带回调的异步任务，任务执行完毕后把结果交给回调。
 *
 */
public abstract class CallbackTasker<T> extends AbsTasker<T> {
    private Consumer<T> mCallback;

    @Override
    public void onJobDone(T result) {
        if (mCallback != null) {
            mCallback.accept(result);
        }
    }

    public void submit(Consumer<T> callback) {
        mCallback = callback;
        MyThreadPool.getInstance().submit(this, this);
    }
}
