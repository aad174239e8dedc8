package com.huawei.parentcontrol.parent.location;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * option for {@link LocationLoaderAdapter}.
 */
public class LocationLoaderOption {
    /**
     * auto load: request children location, or then self location
     */
    public static final int MODE_AUTO = 0;

    /**
     * indicate target user
     */
    public static final int MODE_INDICATE_USR = 1;

    /**
     * self location
     */
    public static final int MODE_LOCATION_SELF = 2;

    /**
     * load mode
     */
    private int mLoadMode = MODE_AUTO;

    /**
     * target to load location
     */
    private final List<String> mLoadUsrs = new ArrayList<>();

    // add a valid user.
    private void addLoadUsr(String loadUsr) {
        // Null and empty ids are dropped, so the target list holds only non-empty strings.
        // Duplicates are not filtered.
        if (loadUsr == null || TextUtils.isEmpty(loadUsr)) {
            return;
        }
        mLoadUsrs.add(loadUsr);
    }

    public void addLoadUsrs(List<String> loadUsrs) {
        if (loadUsrs == null || loadUsrs.size() <= 0) {
            return;
        }

        // Locks the list itself, matching clearLoadUsr and getLoadUsrs, so the adapter worker and
        // other callers never see a half-updated list.
        synchronized (mLoadUsrs) {
            for (String loadUsr : loadUsrs) {
                addLoadUsr(loadUsr);
            }
        }
    }

    public void clearLoadUsr() {
        synchronized (mLoadUsrs) {
            if (mLoadUsrs.size() > 0) {
                mLoadUsrs.clear();
            }
        }
    }

    public synchronized void setLoadMode(int loadMode) {
        this.mLoadMode = loadMode;
    }

    public synchronized int getLoadMode() {
        return mLoadMode;
    }

    /**
     * Returns a list of container copies
     * @return {@code List} Reference copy
     */
    public List<String> getLoadUsrs() {
        // Returns a new list, so callers can iterate it without holding the lock while other
        // threads add or clear targets.
        synchronized (mLoadUsrs) {
            List<String> copy = new ArrayList<>();
            if (mLoadUsrs.size() > 0) {
                copy.addAll(mLoadUsrs);
            }
            return copy;
        }
    }

}
