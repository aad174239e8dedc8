package com.huawei.parentcontrol.parent.utils.usecase;

/**
 * 功能描述：UseCase的调度器，负责在子线程中执行UseCase，并将结果回调出去。
 */
public interface UseCaseScheduler {
    /**
     * 执行一个Runnable对象
     *
     * @param runnable 运行的动作
     */
    void execute(Runnable runnable);

    /**
     * 成功发动消息
     *
     * @param response 传递的返回值
     * @param callback 接收结果的回调
     * @param <V>      Response
     */
    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
            final UseCase.UseCaseCallback<V> callback);

    /**
     * 执行错误 onError
     *
     * @param callback 回调
     * @param <V> response
     */
    <V extends UseCase.ResponseValue> void onError(final UseCase.UseCaseCallback<V> callback);
}
