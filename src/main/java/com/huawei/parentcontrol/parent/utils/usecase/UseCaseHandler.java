/*
 * Central entry point that runs a use case on the scheduler and sends its result back through the
 * scheduler. execute stores the request values and a wrapping callback on the use case, then
 * submits a runnable that calls run. The wrapper turns the use case's onSuccess and onError into
 * scheduler posts, so the caller's callback runs wherever the scheduler delivers it rather than on
 * the worker thread.
 */
package com.huawei.parentcontrol.parent.utils.usecase;

import com.huawei.parentcontrol.parent.tools.Logger;

public class UseCaseHandler {
    private static final String TAG = "UseCaseHandler";

    private static volatile UseCaseHandler sInstance;

    private final UseCaseScheduler mUseCaseScheduler;

    /**
     * 中央调度器
     *
     * @param scheduler 调度器
     */
    public UseCaseHandler(UseCaseScheduler scheduler) {
        mUseCaseScheduler = scheduler;
    }

    /**
     * 获取单例
     *
     * @return 返回单例对象
     */
    public static synchronized UseCaseHandler getInstance() {
        if (sInstance == null) {
            // The first call creates the thread-pool scheduler, and that creates its Handler on
            // the calling thread.
            sInstance = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return sInstance;
    }

    private <V extends UseCase.ResponseValue> void notifyError(
            UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.onError(callback);
    }

    /**
     * 用途用例的调用接口
     *
     * @param useCase 用途用例
     * @param values  请求参数
     * @param callback 回调
     * @param <T> request
     * @param <R> response
     */
    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // With any argument null, nothing runs and no callback fires.
        if (useCase == null || values == null || callback == null) {
            Logger.warn(TAG, "<T extends UseCase.RequestValues, R extends UseCase.ResponseValue>-> get "
                    + "null parameters.");
            return;
        }
        // Both setters must run before submitting, since the worker reads them when it calls run.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper<> (callback, this));

        mUseCaseScheduler.execute(new UseCaseRunnable(useCase));
    }

    /**
     * notify response
     *
     * @param response 返回结果
     * @param callback 回调
     * @param <V> response
     */
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
            final UseCase.UseCaseCallback<V> callback) {
        mUseCaseScheduler.notifyResponse(response, callback);
    }

    private static class UseCaseRunnable implements Runnable {
        private UseCase mUseCase;

        UseCaseRunnable(UseCase useCase) {
            mUseCase = useCase;
        }

        @Override
        public void run() {
            mUseCase.run();
        }
    }

    /**
     * Each callback from the use case is sent through the handler's scheduler rather than run in
     * place.
     */
    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;

        private final UseCaseHandler mUseCaseHandler;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public void onSuccess(V response) {
            mUseCaseHandler.notifyResponse(response, mCallback);
        }

        @Override
        public void onError() {
            mUseCaseHandler.notifyError(mCallback);
        }
    }
}
