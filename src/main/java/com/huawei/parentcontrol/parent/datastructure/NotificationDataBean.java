/*
 * Carries one notification's user name, user id, nickname, content, notify id, reminder count and
 * agree flag, with a copy constructor that duplicates all seven fields. The public constants give
 * extra keys, agree and disagree codes, and reminder-count bounds. None of them is read inside
 * this class, so keeping values within them is up to callers.
 */
package com.huawei.parentcontrol.parent.datastructure;

import b.b.a.a.LogFormatter;

public class NotificationDataBean {
    public static final int AGREE = 1;
    public static final int DISAGREE = 2;
    public static final String EXTRA_NOTIFY_ID = "extra_notify_id";
    public static final String EXTRA_NOTIFY_ORIG_CONTENT = "extra_notify_orig_content";
    public static final String EXTRA_TIMES = "extra_times";
    public static final int INIT_MIND_TIMES = 1;
    public static final int INVALID_TIMES = 0;
    public static final int MAX_MIND_TIMES = 2;

    /**
     * AGREE is 1 and DISAGREE is 2, while this field defaults to 0, which matches neither until
     * setIsAgreeFlag is called.
     */
    private int mIsAgree;

    private String mUsrName;

    private String mUsrID;

    private int mNotifyTimes;

    private String mNickName;

    private String mNotifyContent;

    private int mNotifyID;

    /**
     * Sets only name, id and count; nickname, content, notify id and agree flag stay null or 0.
     */
    public NotificationDataBean(String usrName, String usrID, int times) {
        this.mUsrName = usrName;
        this.mUsrID = usrID;
        this.mNotifyTimes = times;
    }

    /**
     * Copies each field through the source's getters. Every field is a String or an int, so setter
     * calls on either bean afterwards leave the other unchanged.
     */
    private void init(NotificationDataBean mNotificationBean) {
        this.mUsrName = mNotificationBean.getUsrName();
        this.mUsrID = mNotificationBean.getUsrID();
        this.mNotifyTimes = mNotificationBean.getNotifyTimes();
        this.mNickName = mNotificationBean.getNickName();
        this.mNotifyContent = mNotificationBean.getNotifyContent();
        this.mNotifyID = mNotificationBean.getNotifyID();
        this.mIsAgree = mNotificationBean.getIsAgreeFlag();
    }

    public int getIsAgreeFlag() {
        return this.mIsAgree;
    }

    public String getNickName() {
        return this.mNickName;
    }

    public String getNotifyContent() {
        return this.mNotifyContent;
    }

    public int getNotifyID() {
        return this.mNotifyID;
    }

    public int getNotifyTimes() {
        return this.mNotifyTimes;
    }

    public String getUsrID() {
        return this.mUsrID;
    }

    public String getUsrName() {
        return this.mUsrName;
    }

    public void setIsAgreeFlag(int isAgreeFlag) {
        this.mIsAgree = isAgreeFlag;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setNotifyContent(String content) {
        this.mNotifyContent = content;
    }

    public void setNotifyID(int notifyID) {
        this.mNotifyID = notifyID;
    }

    public void setNotifyTimes(int times) {
        this.mNotifyTimes = times;
    }

    public void setUsrID(String usrID) {
        this.mUsrID = usrID;
    }

    public void setUsrName(String usrName) {
        this.mUsrName = usrName;
    }

    /**
     * Leaves out the agree flag, so two beans that differ only in it produce the same text.
     */
    @Override
    public String toString() {
        StringBuilder builder = LogFormatter.newBuilder("UsrName: ");
        builder.append(this.mUsrName);
        builder.append(", NickName: ");
        builder.append(this.mNickName);
        builder.append(", UsrID: ");
        builder.append(this.mUsrID);
        builder.append(", NotifyContent: ");
        builder.append(this.mNotifyContent);
        builder.append(", NotifyTimes: ");
        builder.append(this.mNotifyTimes);
        builder.append(", NotifyID: ");
        builder.append(this.mNotifyID);
        return builder.toString();
    }

    /**
     * A null source skips init and yields a bean with null strings and zero counts, flag and id
     * instead of throwing.
     */
    public NotificationDataBean(NotificationDataBean mNotificationBean) {
        if (mNotificationBean != null) {
            init(mNotificationBean);
        }
    }
}
