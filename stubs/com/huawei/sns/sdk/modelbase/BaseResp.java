/*
 * Stand-in for the vendor social SDK's response base: the error code of a query (0 for success).
 */
package com.huawei.sns.sdk.modelbase;

public class BaseResp {
    public int errorCode;
}
