/*
 * Callback giving a member's name, user id, code and mobile, or a response code on error.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IOnGetStudentUsrId {
    void onError(int responseCode);

    void onGetUsrId(String memberName, String studentUserId, String memberCode, String memberMobile);
}
