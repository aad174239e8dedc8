/*
 * Handles the timeout of a pending account binding. The constructor pulls the sender's name, id
 * and tip text from the intent extras into a NotificationDataBean. doAction then shows a
 * notification with that text. It also marks the binding between the current parent account and
 * that user as timed out in the binding database. Nothing happens when the extras lack a user id
 * or tip text.
 */
package com.huawei.parentcontrol.parent.logic.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.data.helper.BindingAccountDBHelper;
import com.huawei.parentcontrol.parent.data.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.interfaces.IEventAction;
import com.huawei.parentcontrol.parent.tools.Logger;

public class BindAccountTimeOutAction implements IEventAction {

    //数据
    private NotificationDataBean mData;

    //Context
    private Context mContext;

    public BindAccountTimeOutAction(Context context, Intent intent) {
        // Keeps the application context, which is later used for both the notification and the
        // database update.
        mContext = context.getApplicationContext();

        this.initData(intent);
    }

    /**
     * <br> 功能简述: 初始化数据<br> 功能详细描述:<br> 注意:
     * @param intent intent
     */
    private void initData(Intent intent) {
        //数据非法
        if ((null == intent) || (null == intent.getExtras())) {
            Logger.w(TAG, "initData -> get null data.");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.e(TAG, "BindAccountTimeOutAction ->> get null data.");
            return;
        }
        // Absent extras default to "". An empty user id means no data bean is created, and
        // doAction then does nothing.
        String userName = bundle.getString("fromUserName", "");
        String usrID = bundle.getString("fromUserId", "");
        String content = bundle.getString("tips_content", "");
        if (!"".equals(usrID)) {
            mData = new NotificationDataBean(userName, usrID, 1);
            mData.setNotifyContent(content);
        }

    }

    @Override
    public void doAction() {
        processMsg();

    }

    private void processMsg() {
        // An empty tip text also skips both steps, so the status is set to timed out only when a
        // notification was shown.
        if (mData == null || "".equals(mData.getNotifyContent())) {
            return;
        }
        NotificationFactory.notifyAccountDetailActivityNotification(mContext,
                mContext.getString(R.string.bind_account_timeout), mData.getNotifyContent(), mData);
        //更新为超时状态
        String parentID = AccountHelper.getMyAccount(mContext);
        BindingAccountDBHelper.getInstance().setBindStatusByUserId(mContext, parentID,
                mData.getUsrID(), "bind_status_timeout");
    }

    private static final String TAG = "BindAccountTimeOutAction";
}
