/*
 * Stand-in for the vendor social SDK's query interface. Each query returns at once whether it was
 * accepted (0) or an error code, and answers later through the request's handler.
 */
package com.huawei.sns.sdk.openapi;

import com.huawei.sns.sdk.modelmsg.UserReq;
import com.huawei.sns.sdk.modelmsg.UserSearchReq;

public interface ISNSOpenAPI {
    int queryUserData(UserReq req);

    int searchUser(UserSearchReq req);
}
