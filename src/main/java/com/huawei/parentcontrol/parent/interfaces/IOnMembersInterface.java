/*
 * Callback for a member query: a response code on error, or the StudentInfo list.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.StudentInfo;

import java.util.List;

public interface IOnMembersInterface {
    void onError(int responseCode);

    void onMembers(List<StudentInfo> members);
}
