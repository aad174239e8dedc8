/*
 * Stand-in for the vendor social SDK's user search answer: the user id found for an account name.
 */
package com.huawei.sns.sdk.modelmsg;

import com.huawei.sns.sdk.modelbase.BaseResp;

public class UserSearchResp extends BaseResp {
    public long userId;
}
