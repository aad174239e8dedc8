/*
 * Carries one parent-to-child binding record: the parent's user id, the bound user's id, the names
 * and a status string. Only the user name and bind status can change after construction. The ids
 * and nickname are fixed by the constructor.
 */
package com.huawei.parentcontrol.parent.datastructure;

import com.huawei.parentcontrol.parent.tools.StringUtils;

public class BindingAccountInfo {

    private String mParentUserId;

    private String mBindingUserId;

    private String mUserName;

    private String mNickName;

    /**
     * Free-form status text; this class places no limit on its values.
     */
    private String mBindStatus;

    public BindingAccountInfo(String parentUserId, String usrID, String usrName, String nickName,
            String bindStatus) {
        this.mParentUserId = parentUserId;
        this.mBindingUserId = usrID;
        this.mUserName = usrName;
        this.mNickName = nickName;
        this.mBindStatus = bindStatus;
    }

    public String getParentUserId() {
        return mParentUserId;
    }

    public String getBindingUserId() {
        return mBindingUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String usrName) {
        mUserName = usrName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setBindStatus(String status) {
        this.mBindStatus = status;
    }

    public String getBindStatus() {
        return mBindStatus;
    }

    @Override
    public String toString() {

        StringBuilder info = new StringBuilder();
        // The bound user's name is passed through StringUtils.handleUserAccount instead of being
        // logged raw. The other fields are appended as they are.
        info.append("mParentUserId: ").append(mParentUserId).append("mBindingUserId: ")
                .append(mBindingUserId).append(" ,mUserName: ").append(StringUtils.handleUserAccount(mUserName))
                .append(" ,mNickName: ").append(mNickName).append(" ,mBindStatus: ")
                .append(mBindStatus);
        return info.toString();
    }

}
