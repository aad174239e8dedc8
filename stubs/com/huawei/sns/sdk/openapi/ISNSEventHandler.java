/*
 * Stand-in for the vendor social SDK's response handler: told the answer to a query.
 */
package com.huawei.sns.sdk.openapi;

import com.huawei.sns.sdk.modelbase.BaseResp;

public interface ISNSEventHandler {
    void onResp(BaseResp resp);
}
