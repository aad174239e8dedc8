/*
 * Holds one entry of a card-management list: card name, order position and a show flag. Any
 * position change is written straight to SharedPreferences under the card name, the same key
 * AppUsageCard and RemotePositioningCard read in setPosition, so saving here changes their order
 * once they re-read it. Equality is decided by card name.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.content.Context;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

/**
 * 管理卡片视图信息实体类
 *
 */
public class ManageViewCardData implements Comparable<ManageViewCardData> {

    /**
     * Flag values kept in mNeedShow; a new entry starts as SHOULD_SHOW.
     */
    private static final int SHOULD_NOT_SHOW = 0;
    private static final int SHOULD_SHOW = 1;

    private String mCardName;
    private int mPosition;
    private int mNeedShow = SHOULD_SHOW;
    /**
     * Used only by setPosition to write the preference.
     */
    private Context mContext;

    private static final String TAG = "ManageViewCardData";

    public ManageViewCardData(String cardName, int position, Context context) {
        mCardName = cardName;
        mPosition = position;
        mContext = context;
    }

    @Override
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        }
        if (!(object instanceof ManageViewCardData)) {
            return false;
        }
        return ((ManageViewCardData) object).getCardName().equals(getCardName());
    }

    public String getCardName() {
        return mCardName;
    }

    public int getNeedShow() {
        return mNeedShow;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int hashCode() {
        return getPosition();
    }

    public void setNeedShow(int needShow) {
        mNeedShow = needShow;
    }

    public void setPosition(int position) {
        mPosition = position;
        // Persists on every call, keyed by card name, so the chosen order outlives this object.
        SharedPreferencesUtils.setIntValue(mContext, mCardName, position);
    }

    @Override
    public int compareTo(ManageViewCardData target) {
        if (null == target) {
            // A null target is treated as equal instead of throwing.
            Logger.warn(TAG, "compareTo -> null manageViewCardData");
            return 0;
        }
        return getPosition() > target.getPosition() ? 0 : -1;
    }
}
