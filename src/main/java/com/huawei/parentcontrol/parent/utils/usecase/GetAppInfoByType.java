/*
 * Runs a request for apps of the given type codes through a data source and reports the outcome to
 * the use-case callback. The data source's onLoad answer becomes a ResponseValue passed to
 * onSuccess, and its onEmpty answer becomes onError with no payload. The type list and context are
 * fixed at construction, so RequestValues carries nothing, and every execution asks for the same
 * types.
 */
package com.huawei.parentcontrol.parent.utils.usecase;

import android.content.Context;

import com.huawei.parentcontrol.parent.data.AppInfo;

import java.util.List;

/**
 * 获取指定类型的AppInfo，获取特定AppInfo应继承实现此类
 */
public class GetAppInfoByType extends UseCase<GetAppInfoByType.RequestValues, GetAppInfoByType.ResponseValue> {

    private final IGetAppInfoDataSource mDataSource;

    private final Context mContext;
    /**
     * Handed to the data source as is, so its order and any repeated codes shape the result list.
     */
    private List<Integer> mTypes;

    /**
     * 不要直接创建GetAppInfoByType，最好将获取列表的内容封装在xDataSource中
     *
     * @param con        上下文
     * @param dataSource 获取AppInfo的dataSource
     * @param types      应用类型
     */
    public GetAppInfoByType(Context con, IGetAppInfoDataSource dataSource, List<Integer> types) {
        mContext = con;
        mDataSource = dataSource;
        mTypes = types;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The result may arrive on whatever thread the data source finishes on, so the callback
        // set by the handler is relied on to move it onward.
        mDataSource.getAppInfoByTypeList(mTypes, mContext, new IGetAppInfoDataSource.OnLoadListener() {
            @Override
            public void onLoad(List<AppInfo> appInfoList) {
                ResponseValue responseValue = new ResponseValue(appInfoList);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onEmpty() {
                // An empty result, a null context and a null or empty type list all reach the
                // caller as the same error.
                getUseCaseCallback().onError();
            }
        });
    }

    /**
     * 无需传递值
     */
    public static class RequestValues implements UseCase.RequestValues {
    }

    /**
     * 带AppInfo的返回值
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        private final List<AppInfo> mAppInfoList;

        ResponseValue(List<AppInfo> list) {
            mAppInfoList = list;
        }

        public List<AppInfo> getAppInfoList() {
            return mAppInfoList;
        }
    }
}
