/*
 * Stand-in for the vendor social SDK's user query: the numeric user id to look up, a tag the caller
 * chooses, and the handler that gets the answer.
 */
package com.huawei.sns.sdk.modelmsg;

import com.huawei.sns.sdk.openapi.ISNSEventHandler;

public class UserReq {
    public long userid;

    public String transaction;

    public ISNSEventHandler handler;
}
