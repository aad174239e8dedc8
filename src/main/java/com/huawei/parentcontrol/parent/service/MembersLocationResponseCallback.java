/*
 * A single shared callback for member-location requests that reports only whether they succeeded.
 * Errcode 0 returns true. Any other value is logged under the LocationAlertService tag and returns
 * false.
 */
package com.huawei.parentcontrol.parent.service;

import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 成员位置信息相应结果的回调
 *
 */
public final class MembersLocationResponseCallback implements IRequestRspInterface
{
    public static final MembersLocationResponseCallback INSTANCE = new MembersLocationResponseCallback();

    private MembersLocationResponseCallback()
    {
    }

    @Override
    public final boolean onResponse(int errcode)
    {
        boolean isResult = true;
        if (errcode != 0)
        {
            isResult = false;
            Logger.warn("LocationAlertService", "onResponse ->> send requestMembersLocation result: " + errcode);
        }
        return isResult;
    }
}
