/*
 * Stand-in for the vendor social SDK's user details: the answer to a user query, and the record a
 * run registers a user of the social service with (SNSAPIFactory.registerUser).
 */
package com.huawei.sns.sdk.modelmsg;

import com.huawei.sns.sdk.modelbase.BaseResp;

public class UserDetailResp extends BaseResp {
    public long userId;

    public String account;

    public String displayName;

    public String imageURL;

    public int gender;

    public String region;

    public String signature;
}
