/*
 * Routes Android Message objects to handlers by message id through one shared singleton. A
 * subscriber registers once under a name with an array of ids via subscribeMessages.
 * dispatchMessage then passes each message to every subscriber watching its what value, and
 * deSubscribeByName drops the registration. All three methods lock the same subscription list, so
 * registration changes and dispatch never interleave.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import android.os.Message;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 消息订阅处理类
 */
public class MessageManager {
    /**
     * Message处理接口
     *
     * @see MessageManager
     */
    public interface IHandleMessage {
        /**
         * 消息处理
         *
         * @param msg 消息
         * @return true. 处理成功;
         *     false. 未处理
         */
        boolean handleMessage(Message msg);
    }

    /**
     * 保存订阅监听信息
     */
    private static class SubscribeTableData {
        /**
         * 订阅者名字
         */
        protected String mSubscriberName;

        /**
         * 监听信息
         */
        protected List<Integer> mMsgIDs;

        /**
         * 处理类
         */
        protected IHandleMessage mHandler;

        /**
         * 构造函数
         *
         * @param subscriberName 订阅者名字
         * @param msg 处理类
         * @param msgIDs 监听信息
         */
        public SubscribeTableData(String subscriberName, IHandleMessage msg, Integer[] msgIDs) {
            mSubscriberName = subscriberName;
            mHandler = msg;
            // Arrays.asList wraps the caller's array without copying, so later writes to that
            // array change which ids this subscriber matches.
            mMsgIDs = Arrays.asList(msgIDs);
        }
    }

    private static final String TAG = "MessageManager";

    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance from another
     * thread.
     */
    private static volatile MessageManager sInstance;

    /**
     * 订阅信息表
     */
    private final List<SubscribeTableData> mSubscribedTable = new ArrayList<>();

    private MessageManager() {
    }

    /**
     * 获取MsgMgr的单例实例
     *
     * @return 单例
     */
    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                // Checked again under the lock so two threads that both saw null do not create two
                // managers.
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 取消监听
     *
     * @param subscriberName 订阅者名字
     * @return true. 取消成功；false. 取消失败或该监听者未存在。
     */
    public boolean deSubscribeByName(String subscriberName) {
        if (subscriberName == null || TextUtils.isEmpty(subscriberName)) {
            Logger.error(TAG, "subscribeMessages ->> get invalid parameters.");
            return false;
        }

        synchronized (mSubscribedTable) {
            Iterator<SubscribeTableData> iterator = mSubscribedTable.iterator();
            while (iterator.hasNext()) {
                SubscribeTableData data = iterator.next();
                // Names match ignoring case, and subscribeMessages refuses a second entry under
                // such a name, so at most one record matches and returning at the first is enough.
                if (subscriberName.equalsIgnoreCase(data.mSubscriberName)) {
                    Logger.warn(TAG, "subscribeMessages ->> subscriber = " + subscriberName
                            + " is already subscribed.");
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that list.remove would cause during iteration.
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 业务通过接口dispatch消息
     *
     * @param msg Message
     * @return true. 消息被正常处理；false. 消息未被处理
     */
    public boolean dispatchMessage(Message msg) {
        if (msg == null) {
            Logger.error(TAG, "dispatchMessage ->> get invalid parameter.");
            return false;
        }

        boolean bRet = false;
        // Handlers run while the lock is held, so other threads calling any of the three methods
        // wait until every matching handler returns.
        synchronized (mSubscribedTable) {
            for (SubscribeTableData data : mSubscribedTable) {
                int size = data.mMsgIDs.size();
                for (int i = 0; i < size; i++) {
                    // Each stored Integer is unboxed for the comparison, so entries must be
                    // non-null; records with a null handler are skipped. Example: A watching {1,2}
                    // and B watching {2} both get a message whose what is 2, and the call returns
                    // true.
                    if ((msg.what == data.mMsgIDs.get(i)) && (data.mHandler != null)) {
                        // 将消息交给订阅者处理
                        data.mHandler.handleMessage(msg);
                        // The handler's result is ignored, so true means only that some subscriber
                        // matched.
                        bRet = true;
                        Logger.debug(TAG, "dispatchMessage ->> dispatch message to "
                                + data.mSubscriberName + ", msg = " + data.mMsgIDs.get(i));
                        // Moves on to the next subscriber, so each gets at most one call per
                        // message even if its array repeats an id.
                        break;
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * 订阅消息
     *
     * @param subscriberName 订阅者名字
     * @param msgHandler 处理类
     * @param msgIDs 处理的消息列表
     * @return true. 订阅成功；false. 订阅失败
     */
    public boolean subscribeMessages(
            String subscriberName, IHandleMessage msgHandler, Integer[] msgIDs) {
        // 检查数据合法性
        if (subscriberName == null || TextUtils.isEmpty(subscriberName) || msgHandler == null
                || msgIDs == null) {
            // An empty id array passes this check and registers a name that never matches any
            // message.
            Logger.error(TAG, "subscribeMessages ->> get invalid parameters.");
            return false;
        }

        Logger.debug(TAG, "subscribeMessages ->> subscriber = " + subscriberName + " begin. "
                + "Watch msgs: " + Arrays.toString(msgIDs));
        synchronized (mSubscribedTable) {
            for (SubscribeTableData data : mSubscribedTable) {
                if (subscriberName.equalsIgnoreCase(data.mSubscriberName)) {
                    Logger.warn(TAG, "subscribeMessages ->> subscriber = " + subscriberName
                            + " is already subscribed.");
                    // The earlier handler is kept; call deSubscribeByName first to replace it.
                    return false;
                }
            }
            mSubscribedTable.add(new SubscribeTableData(subscriberName, msgHandler, msgIDs));
        }
        Logger.debug(TAG, "subscribeMessages ->> subscriber = " + subscriberName + " end.");

        return true;
    }
}
