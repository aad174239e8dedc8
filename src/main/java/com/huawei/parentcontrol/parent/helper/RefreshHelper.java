/*
 * Tracks, per user id, whether four kinds of data have been refreshed (usage statistics, app
 * usage, strategy and content rating), and when the last response arrived. resetRefreshState sets
 * a user's four flags to false. updateRefreshState sets one of them to true and, for responses,
 * stores the current time string. isRefreshFinished reports true once none of the user's present
 * flags is false. State lives in static maps reached through a lazily created singleton, so every
 * caller shares it.
 */
package com.huawei.parentcontrol.parent.helper;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于进行数据刷新，包括使用统计、应用使用、策略，内容分级。
 *
 */
public class RefreshHelper {
    private static final String TAG = RefreshHelper.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RefreshHelper mInstance = null;

    /**
     * User id to the formatted time of the most recent response of any type. Each response
     * overwrites the entry.
     */
    private static Map<String, String> mRefreshTime = new HashMap<>();

    /**
     * This and the next three maps hold flags keyed by user id: false after resetRefreshState,
     * true after the matching update. A missing key counts as finished in isRefreshFinished.
     */
    private static Map<String, Boolean> mUsageStatRefreshed = new HashMap<>();

    private static Map<String, Boolean> mAppUsageRefreshed = new HashMap<>();

    private static Map<String, Boolean> mStrategyRefreshed = new HashMap<>();

    private static Map<String, Boolean> mContentRatingRefreshed = new HashMap<>();

    public static final String STRATEGY = "strategy";

    /**
     * Location updates only the refresh time and has no flag, so it never affects
     * isRefreshFinished.
     */
    public static final String REQUEST_LOCATION = "requestLocation";

    public static final String APP_USAGE = "appUsage";

    public static final String USAGE_STAT = "usageStat";

    public static final String REQUEST_RATING = "requestRating";

    private RefreshHelper() {
    }

    /**
     * Marks the flag true whether or not isResponse is set. Only a response also stamps the shared
     * refresh time. The usage stat, strategy and rating variants below behave the same way.
     */
    private void updateAppUsageState(String usrId, boolean isResponse) {
        mAppUsageRefreshed.put(usrId, true);
        if (isResponse) {
            mRefreshTime.put(usrId, TimeUtils.getCurrentTimeFormatString());
        }
    }

    private void updateLocationTime(String usrId, boolean isResponse) {
        if (isResponse) {
            mRefreshTime.put(usrId, TimeUtils.getCurrentTimeFormatString());
        }
    }

    private void updateRatingState(String usrId, boolean isResponse) {
        mContentRatingRefreshed.put(usrId, true);
        Logger.debug(TAG, "updateRatingState id = " + usrId);
        if (isResponse) {
            mRefreshTime.put(usrId, TimeUtils.getCurrentTimeFormatString());
        }
    }

    private void updateStrategyState(String usrId, boolean isResponse) {
        mStrategyRefreshed.put(usrId, true);
        if (isResponse) {
            mRefreshTime.put(usrId, TimeUtils.getCurrentTimeFormatString());
        }
    }

    private void updateUsageStatState(String usrId, boolean isResponse) {
        mUsageStatRefreshed.put(usrId, true);
        if (isResponse) {
            mRefreshTime.put(usrId, TimeUtils.getCurrentTimeFormatString());
        }
    }

    /**
     * Removes every flag and the time for the user. Afterwards isRefreshFinished returns true and
     * getRefreshTime returns an empty string.
     */
    public void clearRefreshState(String usrId) {
        if (TextUtils.isEmpty(usrId)) {
            Logger.error(TAG, "clearRefreshState -> get null usrId");
            return;
        }
        if (mUsageStatRefreshed != null && mUsageStatRefreshed.containsKey(usrId)) {
            mUsageStatRefreshed.remove(usrId);
        }
        if (mAppUsageRefreshed != null && mAppUsageRefreshed.containsKey(usrId)) {
            mAppUsageRefreshed.remove(usrId);
        }
        if (mStrategyRefreshed != null && mStrategyRefreshed.containsKey(usrId)) {
            mStrategyRefreshed.remove(usrId);
        }
        if (mContentRatingRefreshed != null && mContentRatingRefreshed.containsKey(usrId)) {
            mContentRatingRefreshed.remove(usrId);
        }
        if (mRefreshTime != null && mRefreshTime.containsKey(usrId)) {
            mRefreshTime.remove(usrId);
        }
    }

    /**
     * Returns an empty string when the id is empty or no response has been recorded.
     */
    public String getRefreshTime(String usrId) {
        if (TextUtils.isEmpty(usrId)) {
            Logger.error(TAG, "isRefreshFinished -> get null usrId");
            return "";
        }
        return mRefreshTime != null && mRefreshTime.containsKey(usrId) ? mRefreshTime.get(usrId) : "";
    }

    public static RefreshHelper getInstance() {
        if (mInstance == null) {
            synchronized (RefreshHelper.class) {
                if (mInstance == null) {
                    mInstance = new RefreshHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * ANDs only the flags present for the user. Example: after resetRefreshState all four flags
     * are false. Once usage stat, app usage and strategy updates arrive the result is still false,
     * and the rating update makes it true. An empty id returns true.
     */
    public boolean isRefreshFinished(String usrId) {
        Logger.debug(TAG, "isRefreshFinished id = " + usrId);
        if (TextUtils.isEmpty(usrId)) {
            Logger.error(TAG, "isRefreshFinished -> get null usrId");
            return true;
        }
        boolean isFinished = true;
        if (mUsageStatRefreshed != null && mUsageStatRefreshed.containsKey(usrId)) {
            isFinished &= mUsageStatRefreshed.get(usrId);
        }
        if (mAppUsageRefreshed != null && mAppUsageRefreshed.containsKey(usrId)) {
            isFinished &= mAppUsageRefreshed.get(usrId);
        }
        if (mStrategyRefreshed != null && mStrategyRefreshed.containsKey(usrId)) {
            isFinished &= mStrategyRefreshed.get(usrId);
        }
        if (mContentRatingRefreshed != null && mContentRatingRefreshed.containsKey(usrId)) {
            isFinished &= mContentRatingRefreshed.get(usrId);
        }
        return isFinished;
    }

    public void resetRefreshState(String usrId) {
        if (TextUtils.isEmpty(usrId)) {
            Logger.error(TAG, "resetRefreshState -> get null usrId");
            return;
        }
        Logger.debug(TAG, "resetRefreshState Id = " + usrId);
        mUsageStatRefreshed.put(usrId, false);
        mAppUsageRefreshed.put(usrId, false);
        mStrategyRefreshed.put(usrId, false);
        mContentRatingRefreshed.put(usrId, false);
    }

    /**
     * Dispatches on the type constant. An unknown type is only logged and changes no state.
     */
    public void updateRefreshState(String usrId, String mSettingsType, boolean isResponse) {
        if (TextUtils.isEmpty(usrId) || TextUtils.isEmpty(mSettingsType)) {
            Logger.error(TAG, "updateUsageStatState -> get null para.");
            return;
        }
        switch (mSettingsType) {
            case USAGE_STAT:
                updateUsageStatState(usrId, isResponse);
                break;
            case APP_USAGE:
                updateAppUsageState(usrId, isResponse);
                break;
            case STRATEGY:
                updateStrategyState(usrId, isResponse);
                break;
            case REQUEST_RATING:
                updateRatingState(usrId, isResponse);
                break;
            case REQUEST_LOCATION:
                updateLocationTime(usrId, isResponse);
                break;
            default:
                Logger.warn(TAG, "updateRefreshState -> unknown type:" + mSettingsType);
                break;
        }
    }
}
