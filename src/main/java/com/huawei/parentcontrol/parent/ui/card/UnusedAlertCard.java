/*
 * Home-screen card with a single switch for the unused-phone alert, at a fixed position with
 * interception turned off. The switch state lives in mLastSwitch so it survives view rebuilds.
 * makeContentView applies it, a user toggle updates it and calls the listener from
 * setOnCheckListener, and setSwitch updates it from outside and posts the change to the switch
 * once the view exists.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.util.Consumer;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.uikit.hwcardview.widget.HwCard;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

/**
 * 手机未使用提醒卡片
 *
 */
public class UnusedAlertCard extends BaseCard {

    private static final String TAG = "UnusedAlertCard";

    private static final int INVAILD = -1;

    private static final int CARD_POS = 3;

    private HwSwitch mHwSwitch;

    private Consumer<Boolean> mOnCheckListener;

    private boolean mLastSwitch = false;

    public UnusedAlertCard(HwCard.Builder cardBuilder, Context context) {
        super(cardBuilder);
        if (cardBuilder == null || context == null) {
            Logger.error(TAG, "RemotePositioningCard -> null para");
            return;
        }
        cardBuilder.setHeaderType(4096);
        // Unlike the other cards, the position is a constant and is not read from
        // SharedPreferences.
        mPosition = CARD_POS;
        setIntercept(false);
        cardBuilder.setContentMinHeightDp(INVAILD);
    }

    @Override
    public View makeContentView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (null == layoutInflater) {
            return null;
        }
        View view = layoutInflater.inflate(R.layout.unused_alarm_card, null);
        mHwSwitch = view.findViewById(R.id.unuse_switch);
        mHwSwitch.setClickable(true);
        // Restores the last known state before the listener is attached, so this initial
        // setChecked does not notify mOnCheckListener.
        mHwSwitch.setChecked(mLastSwitch);
        mHwSwitch.setOnCheckedChangeListener(
            (buttonView, isChecked) -> {
                // With no listener set, a toggle is neither recorded in mLastSwitch nor reported,
                // so a later rebuild restores the old state.
                if (null != mOnCheckListener) {
                    mLastSwitch = isChecked;
                    mOnCheckListener.accept(isChecked);
                }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(TAG, "onClick");
    }

    /**
     * 
     * 设置一个监听事件
     *
     */
    public void setOnCheckListener(Consumer<Boolean> listener) {
        mOnCheckListener = listener;
    }

    /**
     * 
     * 设置开关的选项
     *
     */
    public void setSwitch(boolean check) {
        mLastSwitch = check;
        if (null != mHwSwitch) {
            Logger.debug(TAG, "setSwitch checked: " + check);
            // post queues setChecked on the switch's UI thread, so setSwitch can be called off the
            // main thread; if the state changes, that call fires the change listener, which passes
            // the value to mOnCheckListener.
            mHwSwitch.post(() -> {
                mHwSwitch.setChecked(check);
            });
        }
    }

    @Override
    public void refresh(BaseEvent event) {
    }
}
