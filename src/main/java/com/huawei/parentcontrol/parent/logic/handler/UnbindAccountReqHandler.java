package com.huawei.parentcontrol.parent.logic.handler;

import android.content.Context;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.helper.NotificationFactory;
import com.huawei.parentcontrol.parent.datastructure.NotificationDataBean;
import com.huawei.parentcontrol.parent.metadata.PushMessage;
import com.huawei.parentcontrol.parent.tools.StringUtils;

/**
 * push message receiver handler.
 * this handler used for handle UnBind account push messages.
 * Unbind Request message is came from the server.
 *
 */
public class UnbindAccountReqHandler extends BasePushMessageHandler {

    /**
     * <br> constructor </br>
     *
     * @param context Context
     * @param data PushMessage
     */
    public UnbindAccountReqHandler(Context context, PushMessage data) {
        super(context, data);
    }

    public void processMsg() {
        String nickname = getPushData().getFromNickName();
        String username = getPushData().getFromUsername();
        // notificationDataBean
        NotificationDataBean notifyData = new NotificationDataBean(username,
            getPushData()
            .getFromUserId(), 1);
        notifyData.setNickName(nickname);
        // content
        // '%s' want to unbind you as his/her parent
        String notifyContent = getContext().getString(R.string.unbind_info_apply,
                                    StringUtils.makeDisplayName(nickname, username));
        notifyData.setNotifyContent(notifyContent);

        // tittle
        String tittle = getContext().getString(R.string.request_unbind_account);
        // notify
        NotificationFactory.notifyUnBindActionNotification(getContext(),
        		tittle, notifyContent, notifyData);
    }
}
