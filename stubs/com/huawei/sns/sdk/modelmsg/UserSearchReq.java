/*
 * Stand-in for the vendor social SDK's user search: the account name to look up, a tag the caller
 * chooses, and the handler that gets the answer.
 */
package com.huawei.sns.sdk.modelmsg;

import com.huawei.sns.sdk.openapi.ISNSEventHandler;

public class UserSearchReq {
    public String account;

    public String transaction;

    public ISNSEventHandler handler;
}
