/*
 * Holds one blacklisted domain with its creation time, both fixed at construction, plus a checked
 * flag that starts false and is the only state that can change.
 */
package com.huawei.parentcontrol.parent.data;

/**
 * 网站黑名单列表中的一行, 带删除模式下的勾选状态
 */
public class WebBlackList {
    private final String mDomain;

    private final String mCreateTime;

    private boolean mIsChecked;

    public WebBlackList(String domain, String createTime) {
        mDomain = domain;
        mCreateTime = createTime;
    }

    public String getDomain() {
        return mDomain;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }
}
