/*
 * Carries a list of blocked URLs as a strategy payload under "blackUrlList", with the child,
 * parent and device ids inherited from BaseStrategyInfo.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 黑名单
 */
public class BlackUrlsInfo extends BaseStrategyInfo {
    private static final String TAG = "BlackUrlsInfo";

    @SerializedName("blackUrlList")
    @Expose
    private List<String> mBlackUrlList;

    public List<String> getBlackUrlList() {
        return mBlackUrlList;
    }

    public void setBlackUrlList(List<String> blackUrlList) {
        mBlackUrlList = blackUrlList;
    }

    /**
     * Prints only the URL list; the inherited header ids are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("blackUrlList:");
        sb.append(mBlackUrlList);
        return sb.toString();
    }
}
