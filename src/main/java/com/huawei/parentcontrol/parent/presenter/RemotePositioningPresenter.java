/*
 * Requests a child's location and retries until a result arrives. requestMembersLocation sends a
 * request and schedules a check one minute later. If no result has set mGetLocation by then, the
 * check sends the next attempt. After three attempts, a final check posts a failed
 * DetailPositionEvent. loadSuccess, fed by RemotePositioningEvent, sets the flag that stops this
 * chain and posts a successful DetailPositionEvent.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.DetailPositionEvent;
import com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.view.IRemotePositioningView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemotePositioningPresenter extends BasePresenter {
    private static final String TAG = "RemotePositioningPresenter";
    private IRemotePositioningView mView;
    /**
     * 成功获取到位置
     */
    private boolean mGetLocation = false;

    private final Handler mHandler = new Handler();

    /**
     * Returns true only for error code 0; other codes are logged as errors.
     */
    private IRequestRspInterface mRequestCb = new IRequestRspInterface() {
        @Override
        public boolean onResponse(int errCode) {
            Logger.info(TAG, "onResponse ->> result: "  + errCode);
            boolean ret = false;
            if (errCode == 0) {
                ret = true;
            } else {
                Logger.error(TAG, "err code:" + errCode);
            }
            return ret;
        }
    };

    public RemotePositioningPresenter(IRemotePositioningView view) {
        if (view != null) {
            mView = view;
        }
    }

    private void onAddressTimeOutUpdate(String usrId) {
        // 定位请求经过3次请求(每次1分钟超时)，仍无法获取到位置信息，则发出更新失败事件
        if (!mGetLocation) {
            mView.updateTimeOutAddress();
            // The old sticky detail event is removed first, so late subscribers see only this
            // failure.
            EventBusUtils.removeStickyEvent(DetailPositionEvent.class);
            EventBusUtils.postSticky(
                new DetailPositionEvent(false, usrId));
        }
    }

    private void onLocationRequestTimeOut(String usrId, int trytimes) {
        // 1分钟未获取当前位置信息，则进行定位请求
        if (!mGetLocation) {
            // Example starting from trytimes 0: requests go out at minutes 0, 1 and 2. The call
            // with 3 at minute 3 only schedules the failure report, which posts at minute 4 if no
            // location arrived.
            requestMembersLocation(usrId, trytimes + 1);
        }
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    @Override
    public void onDestroy() {
        // The pending asks and time-outs end with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadData() {
        Logger.debug(TAG, "loadData -> post RemotePositioningEvent");
        // Posted without sticky, so only subscribers registered now receive it, including
        // loadSuccess here.
        EventBusUtils.post(new RemotePositioningEvent());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loadSuccess(RemotePositioningEvent event) {
        if (event == null) {
            return;
        }
        Logger.info(TAG, "loadSuccess -> enter.");
        mGetLocation = true;
        mView.refreshFragment();
        // Both sticky events are cleared before the new success event is posted, so only the
        // latest result stays sticky.
        EventBusUtils.removeStickyEvent(RemotePositioningEvent.class);
        EventBusUtils.removeStickyEvent(DetailPositionEvent.class);
        // 发出位置获取成功的详细位置事件
        EventBusUtils.postSticky(new DetailPositionEvent(true, event.getUserId(),
            event.getLongitude(), event.getLatitude(), event.getUpdateTime()));
    }

    public void requestMembersLocation(String usrId, int trytimes) {
        // An empty id skips the request and goes straight to the failure path, which acts only if
        // no location is flagged.
        if (TextUtils.isEmpty(usrId)) {
            Logger.error(TAG, "requestMembersLocation -> usrId null");
            onAddressTimeOutUpdate(usrId);
            return;
        }
        // Cleared on each attempt and set only by loadSuccess; every pending timer checks it
        // before acting.
        mGetLocation = false;

        // 请求次数小于3时，发送位置信息请求
        if (trytimes < 3) {
            // 发起定位请求
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestMembersLocation -> requestMembersLocation traceId:" + traceId);
            LocationRequestClient.getInstance().requestMembersLocation(usrId, traceId, mRequestCb);
            // 清空数据库数据
            LocationDataDbHelper.getInstance().clearCache(usrId, false);
            // 1分钟后找不到当前位置信息，则进行定位请求
            mHandler.postDelayed(() -> {
                // 当前收不到自动更新时，启动新的定位请求
                onLocationRequestTimeOut(usrId, trytimes);
            }, 60000L);
        } else {
            // 请求次数达到3次，发送通知展示地址获取失败
            mHandler.postDelayed(() -> {
                // 当前收不到自动更新时，定位失败，直接展示更新失败
                onAddressTimeOutUpdate(usrId);
            }, 60000L);
        }
    }
}
