package com.huawei.parentcontrol.parent.utils.usecase;

import android.content.Context;

import com.huawei.parentcontrol.parent.data.AppInfo;

import java.util.List;

public interface IGetAppInfoDataSource {
    /**
     * TYPE_ALL may return the cached full list, while TYPE_ALL_REGET always reloads it. Either one
     * present overrides the other types in a request.
     */
    int TYPE_ALL = 0;
    int TYPE_ALL_REGET = 4;
    int TYPE_WHITE = 1;
    int TYPE_BLACK = 2;
    int TYPE_RESTRICT = 3;

    /**
     * 根据传入的类型，获取应用列表
     *
     * @param typeList 包含的类型列表
     * @param c        应用上下文
     * @param callback 回调接口
     */
    void getAppInfoByTypeList(List<Integer> typeList, Context c, OnLoadListener callback);

    /**
     * 更新监听器
     */
    interface OnLoadListener {

        /**
         * 当内容加载完成时调用通知Ui更新
         *
         * @param list AppInfo列表
         */
        void onLoad(List<AppInfo> list);

        /**
         * 当内容为空时调用，通知Ui更新
         */
        void onEmpty();
    }
}
