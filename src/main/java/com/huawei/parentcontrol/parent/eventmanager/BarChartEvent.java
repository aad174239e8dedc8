/*
 * Event carrying data for a bar chart: X and Y Integer value lists, a sum, a float time delta, an
 * allowed time and a background sum, plus an empty flag. Fields are filled through setters after
 * one of two constructors. getTimeString serializes the Y values to JSON with GsonUtil.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;

import java.util.ArrayList;

/**
 * BarChartEvent
 */
public class BarChartEvent extends BaseEvent {
    private static final String TAG = "BarChartEvent";
    /**
     * Marks that no allowed time was set; mAllowTime starts at this -1 so a reader can tell a
     * missing limit from a limit of 0.
     */
    public static final long UNSET_ALLOW_TIME = -1L;
    public static final long DEFAULT_VALUE = 0L;

    private ArrayList<Integer> mValueListX;
    private ArrayList<Integer> mValueListY;
    private boolean mIsEmpty;
    private float mDeltaTime;
    private long mSum;
    private long mAllowTime = UNSET_ALLOW_TIME;
    private long mBackgroundSum = DEFAULT_VALUE;

    public BarChartEvent() {}

    public long getAllowTime() {
        return mAllowTime;
    }

    public long getBackgroundSum() {
        return mBackgroundSum;
    }

    public float getDeltaTime() {
        return mDeltaTime;
    }

    public long getSum() {
        return mSum;
    }

    public String getTimeString() {
        // Serializes mValueListY only; the X list is not part of the string.
        return GsonUtil.gsonString(mValueListY);
    }

    public ArrayList<Integer> getValueListX() {
        return mValueListX;
    }

    public ArrayList<Integer> getValueListY() {
        return mValueListY;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    public void setAllowTime(long allowTime) {
        mAllowTime = allowTime;
    }

    public void setBackgroundSum(long backgroundSum) {
        mBackgroundSum = backgroundSum;
    }

    public void setDeltaTime(float deltaTime) {
        mDeltaTime = deltaTime;
    }

    public void setEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public void setSum(long sum) {
        mSum = sum;
    }

    public void setValueListX(ArrayList<Integer> valueListX) {
        mValueListX = valueListX;
    }

    public void setValueListY(ArrayList<Integer> valueListY) {
        mValueListY = valueListY;
    }

    @Override
    public String toString() {
        return "sum:" + mSum + ", allowTime:" + mAllowTime;
    }

    /**
     * Sets only the empty flag; both lists stay null, so callers of getValueListX or getValueListY
     * must handle null.
     */
    public BarChartEvent(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }
}
