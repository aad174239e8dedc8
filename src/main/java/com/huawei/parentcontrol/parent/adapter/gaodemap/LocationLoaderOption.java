/*
 * Holds the location load mode and the list of user IDs whose positions should be loaded. The mode
 * is guarded by the instance lock, and the user list by a lock on the list itself.
 */
package com.huawei.parentcontrol.parent.adapter.gaodemap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 定位加载选项
 */

public class LocationLoaderOption {
    /**
     * 自适应加载成员位置信息
     */
    public static final int MODE_AUTO = 0;

    /**
     * 加载指定用户的位置信息
     */
    public static final int MODE_INDICATE_USR = 1;

    /**
     * 加载自己位置信息
     */
    public static final int MODE_LOCATION_SELF = 2;

    /**
     * Meant to hold one of the MODE_ constants, but setLoadMode does not check the value, so any
     * int is stored.
     */
    private int mLoadMode = MODE_AUTO;

    /**
     * Duplicate IDs are kept; additions run while holding this list's own monitor.
     */
    private final List<String> mLoadUsrs = new ArrayList<String>();

    private void addLoadUsr(String usrID) {
        // TextUtils.isEmpty is true for both null and "", so both are skipped.
        if (usrID == null || TextUtils.isEmpty(usrID)) {
            return;
        }

        mLoadUsrs.add(usrID);
    }

    /**
     * <加载用户> 添加需要加载地理位置信息的用户
     *
     * @param users 用户列表
     */
    public void addLoadUsers(List<String> users) {
        if (users == null || users.size() <= 0) {
            return;
        }

        // Locks the list rather than this, so adding users does not contend with getLoadMode and
        // setLoadMode.
        synchronized (mLoadUsrs) {
            ListIterator<String> iter = users.listIterator();
            while (iter.hasNext()) {
                addLoadUsr(iter.next());
            }
        }
    }

    /**
     * <获取加载模式> 获取加载地理位置的模式
     *
     * @return 模式
     */
    public synchronized int getLoadMode() {
        return mLoadMode;
    }

    /**
     * <设置加载模式> 设置获取地理位置加载模式
     *
     * @param mode 加载模式
     */
    public synchronized void setLoadMode(int mode) {
        mLoadMode = mode;
    }
}
