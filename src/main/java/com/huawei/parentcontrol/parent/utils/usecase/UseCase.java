/*
 * Base for a request-and-callback unit. A caller stores the request values and a callback through
 * the setters and then calls run. run hands the stored request to the subclass's executeUseCase,
 * which reports back through getUseCaseCallback.
 */
package com.huawei.parentcontrol.parent.utils.usecase;

/**
 * 用途用例基类: 由UseCaseHandler设置请求参数和回调后在工作线程中执行
 *
 * @param <Q> 请求参数
 * @param <P> 返回值
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {
    private Q mRequestValues;

    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    /**
     * Nothing is checked here: if setRequestValues was never called, executeUseCase receives null,
     * so both setters have to come before run.
     */
    public void run() {
        executeUseCase(mRequestValues);
    }

    /**
     * 执行用例, 结果通过getUseCaseCallback()返回
     *
     * @param requestValues 请求参数
     */
    protected abstract void executeUseCase(Q requestValues);

    /**
     * 请求参数
     */
    public interface RequestValues {
    }

    /**
     * 返回值
     */
    public interface ResponseValue {
    }

    /**
     * 结果回调
     *
     * @param <R> 返回值
     */
    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError();
    }
}
