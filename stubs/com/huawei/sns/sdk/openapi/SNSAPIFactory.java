/*
 * Stand-in for the vendor social service, which is another app on the device. Its queries answer
 * through the request's handler, on the main thread, with the users a run registered through
 * registerUser, or with an error code: 9 (bad parameter) for a request without a handler or for an
 * unknown user, 11 (not initialised) before init or after destory.
 */
package com.huawei.sns.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.sns.sdk.modelbase.BaseResp;
import com.huawei.sns.sdk.modelmsg.UserDetailResp;
import com.huawei.sns.sdk.modelmsg.UserReq;
import com.huawei.sns.sdk.modelmsg.UserSearchReq;
import com.huawei.sns.sdk.modelmsg.UserSearchResp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class SNSAPIFactory {
    private static final int ERR_OK = 0;

    private static final int ERR_PARAM = 9;

    private static final int ERR_NO_INIT = 11;

    private static final SNSAPIFactory INSTANCE = new SNSAPIFactory();

    private static final List<UserDetailResp> USERS = new ArrayList<>();

    private volatile boolean initialised;

    private SNSAPIFactory() {
    }

    public static SNSAPIFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a user of the social service; a user with the same id is replaced.
     *
     * @param user the user's details
     */
    public static void registerUser(UserDetailResp user) {
        synchronized (USERS) {
            USERS.removeIf(known -> known.userId == user.userId);
            USERS.add(user);
        }
    }

    public int init(Context context) {
        initialised = true;
        return ERR_OK;
    }

    public ISNSOpenAPI createSNSAPI(Context context, int appId) {
        return new ISNSOpenAPI() {
            @Override
            public int queryUserData(UserReq req) {
                if (req == null || req.handler == null) {
                    return ERR_PARAM;
                }
                if (!initialised) {
                    return ERR_NO_INIT;
                }
                UserDetailResp found = find(user -> user.userId == req.userid);
                UserDetailResp resp = new UserDetailResp();
                if (found == null) {
                    resp.errorCode = ERR_PARAM;
                } else {
                    resp.userId = found.userId;
                    resp.account = found.account;
                    resp.displayName = found.displayName;
                    resp.imageURL = found.imageURL;
                    resp.gender = found.gender;
                    resp.region = found.region;
                    resp.signature = found.signature;
                    resp.errorCode = ERR_OK;
                }
                answer(req.handler, resp);
                return ERR_OK;
            }

            @Override
            public int searchUser(UserSearchReq req) {
                if (req == null || req.handler == null) {
                    return ERR_PARAM;
                }
                if (!initialised) {
                    return ERR_NO_INIT;
                }
                UserDetailResp found = find(user -> user.account != null && user.account.equals(req.account));
                UserSearchResp resp = new UserSearchResp();
                if (found == null) {
                    resp.errorCode = ERR_PARAM;
                } else {
                    resp.userId = found.userId;
                    resp.errorCode = ERR_OK;
                }
                answer(req.handler, resp);
                return ERR_OK;
            }
        };
    }

    public void destory() {
        initialised = false;
    }

    private static UserDetailResp find(Predicate<UserDetailResp> match) {
        synchronized (USERS) {
            for (UserDetailResp user : USERS) {
                if (match.test(user)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static void answer(final ISNSEventHandler handler, final BaseResp resp) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onResp(resp));
    }
}
