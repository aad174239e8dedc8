/*
 * Base for home-screen cards that adds a name, an order position, a click handler and an
 * event-driven refresh hook on top of the card template. Equality is decided by mCardName, while
 * hashCode and compareTo use mPosition, which subclasses fill from their own source.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.view.View;

import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;
import com.huawei.uikit.hwcardview.widget.HwCard;

/**
 * 首页显示卡片基类
 *
 */
public abstract class BaseCard extends HwCard.Template implements View.OnClickListener, Comparable<BaseCard> {

    /**
     * Defaults to true; UnusedAlertCard switches it off in its constructor.
     */
    private boolean mIntercept = true;
    protected int mPosition;
    protected String mCardName;

    @Override
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        }
        if (!(object instanceof BaseCard)) {
            return false;
        }
        return ((BaseCard) object).mCardName.equals(mCardName);
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int hashCode() {
        return getPosition();
    }

    public boolean isIntercept() {
        return mIntercept;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    /**
     *
     * 卡片刷新
     *
     */
    public abstract void refresh(BaseEvent event);

    /**
     * No-op by default; AppUsageCard and RemotePositioningCard override it to re-read their
     * position from SharedPreferences.
     */
    public void setPosition() {
    }

    /**
     * BaseCard (HwCard.Builder cardBuilder)超类
     *
     * @param cardBuilder 卡片构建器
     */
    public BaseCard(HwCard.Builder cardBuilder) {
        super(cardBuilder);
    }

    @Override
    public int compareTo(BaseCard target) {
        return mPosition > target.mPosition ? 0 : -1;
    }

}
