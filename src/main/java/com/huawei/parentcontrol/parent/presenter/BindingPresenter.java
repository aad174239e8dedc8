/*
 * Drives a parent's request to bind a child account. requestBind sends the request through
 * BindRequestClient; a non-zero immediate result becomes a BindRequestErrorEvent, which
 * onRequestBindError shows in the view. The child's reply arrives as a sticky
 * BandingResponseEvent; onBindResponseMessage filters it by age and by the view's user id check,
 * turns it into a result code for the view, then removes it from the sticky cache. A 180-second
 * countdown, started and stopped from outside, drives the view's tick and timeout callbacks.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import outline.text.builder.helper.LogFormatter;

import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.BandingResponseEvent;
import com.huawei.parentcontrol.parent.eventmanager.BindRequestErrorEvent;
import com.huawei.parentcontrol.parent.eventmanager.BindSuccessEvent;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.client.BindRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.view.IBindingView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class BindingPresenter extends BasePresenter {
    private static final String TAG = "BindingPresenter";

    private static final String BIND_REQUEST_RET = "bind_request_ret";

    private IBindingView mView;

    private Context mContext;

    private final TimeOutCountDownTimer mCountDownTimer;

    private String mSelfUserID = "";

    /**
     * Set to the replying user's id when the child agrees to the binding.
     */
    private String mBindUserID = "";

    /**
     * The time this presenter was created; replies stamped earlier are ignored, so a response left
     * over from an older attempt is not applied.
     */
    private long mTimeStamp;

    private IRequestRspInterface mRequestCb = new IRequestRspInterface() {
        @Override
        public boolean onResponse(int result) {
            Logger.info(TAG, "onResponse ->> result: " + result);
            // Only 0 counts as success; any other code is posted as an event so the view learns of
            // it on the main thread.
            if (result != 0) {
                EventBusUtils.post(new BindRequestErrorEvent(result));
                return false;
            }
            return true;
        }
    };

    public BindingPresenter(IBindingView view, Context context) {
        mView = view;
        mContext = context;
        // 180000 ms is 3 minutes, ticking once every 1000 ms.
        mCountDownTimer = new TimeOutCountDownTimer(180000L,
            1000L);
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    public void requestBind(String school, String grade, String classInfo, String name) {
        Logger.debug(TAG, "requestBind begin");
        BindRequestClient.getInstance().requestBindAccount(school, grade, classInfo, name,
            mRequestCb);
    }

    public void startBindTimeCount() {
        // Cancelling first clears a countdown that is already running, so calling this again
        // restarts the full 180 s.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    public void endBindTimeCount(){
        mCountDownTimer.cancel();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBindResponseMessage(BandingResponseEvent message) {
        if (message == null) {
            Logger.warn(TAG, "onBindResponseMessage -> data is null");
            return;
        }
        Logger.debug(TAG, LogFormatter.newBuilder("onBindResponseMessage -> eventTime:")
            .append(message.getTimeStamp())
            .toString());
        // For example, a presenter created at 1000 drops a reply stamped 900.
        if (message.getTimeStamp() < mTimeStamp) {
            Logger.warn(TAG, "onBindResponseMessage -> out fo date event");
            return;
        }
        String fromUserId = message.getmFromUsrID();
        String toUserId = message.getmToUsrID();
        // The view decides whether the two ids belong to this binding; a rejected reply stays
        // sticky, because it is removed only at the end.
        if (!mView.isReplyCmdValid(fromUserId, toUserId)) {
            return;
        }
        int resultCode;
        int isAgree;
        try {
            // Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
            // a malformed reply returns here and also stays sticky.
            resultCode = Integer.parseInt(message.getmErrorCode());
            isAgree = Integer.parseInt(message.getmIsAgree());
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "onBindResponseMessage -> NumberFormatException");
            return;
        }
        LogFormatter.logWithValue("onBindResponseMessage -> resultCode: ", resultCode, TAG);

        // 当errorCode=0，并且isAgree=1时，表示子女方同意绑定请求，errorCode=0，并且isAgree=0时，表示不同意绑定请求，其他情况均是服务器返回错误号
        if (resultCode == 0 && isAgree == 1) {
            // Example: error code "0" with isAgree "1" is a success; BindSuccessEvent is sticky,
            // so screens that register later still receive it.
            mBindUserID = message.getmFromUsrID();
            EventBusUtils.postSticky(new BindSuccessEvent(mBindUserID));
            mView.showBindAccount(StringUtils.handleUserAccount(message.getmFromUsrName()));
            mView.onBindResponse(resultCode);
        } else if (resultCode == 0) {
            // A refusal, meaning error 0 with any isAgree other than 1, is reported to the view as
            // 200006.
            resultCode = 200006;
            mView.onBindResponse(resultCode);
        } else {
            // Every non-zero server code reaches the view as 3; the original code is not passed
            // on.
            resultCode = 3;
            mView.onBindResponse(resultCode);
        }
        // The handled reply is removed from the sticky cache so it is not delivered again to a
        // presenter that registers later.
        EventBusUtils.removeStickyEvent(BandingResponseEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestBindError(BindRequestErrorEvent message) {
        // A null event is ignored; otherwise the view gets the exact code that onResponse posted.
        if (message != null) {
            mView.onBindResponse(message.getErrorCode());
        }
    }

    /**
     * An inner class so its callbacks can reach the presenter's mView; onTick passes the
     * milliseconds left.
     */
    private class TimeOutCountDownTimer extends CountDownTimer {
        public TimeOutCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mView.onCountDownTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            mView.onCountDownFinish();
        }
    }
}
