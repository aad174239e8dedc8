/*
 * Event carrying a bound account's user ID, user name and nickname, all Strings set by the
 * constructor and replaceable through setters.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * 显示绑定账号事件
 */
public class ShowBindAccountEvent extends BaseEvent {
    // 用户ID
    private String mUserId;
    // 用户名
    private String mUserName;
    // 昵称
    private String mNickName;

    /**
     * ShowBindAccountEvent
     *
     * @param usrId 用户ID
     * @param usrName 用户名
     * @param nickName 昵称
     */
    public ShowBindAccountEvent(String usrId, String usrName, String nickName) {
        mUserId = usrId;
        mUserName = usrName;
        mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    @Override
    public String toString() {
        // Logs only the user name; the user ID and nickname are left out of toString.
        return "ShowBindAccountEvent{" + "mUserName='" + mUserName + '\'' + '}';
    }
}
