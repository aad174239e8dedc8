/*
 * Roles a bound account can have, each with a role name and a default strategy list whose entries
 * are separated by '|'. Static lookups turn an online id into a role, first from the login
 * client's cached bind list and then from the database, either directly or through a callback
 * task.
 */
package com.huawei.parentcontrol.parent.utils;

import androidx.core.util.Consumer;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.CallbackTasker;

import java.util.Arrays;
import java.util.List;

/**
 * 用户角色
 *
 */
public enum UserRole {
    /**
     * 儿童角色
     */
    CHILD("child", "availableDuration|sleepTimes|appLimit|blackUrls|switch|geoFence"),
    /**
     * 老弱角色
     */
    ELDERS("elders", "eldersGeoFence|unusedAlert");

    String mRoleName;
    String mDefaultStrategyType;

    UserRole(String roleName, String defaultStrategyType) {
        mRoleName = roleName;
        mDefaultStrategyType = defaultStrategyType;
    }

    /**
     * Returns null when no constant has the resolved name, including when the id is empty and the
     * name comes back empty.
     */
    public static UserRole getUserRole(String onlineId) {
        String roleName = getUserRoleName(onlineId);
        return (UserRole) Arrays.stream(values()).filter(new UserRoleNameMatcher(roleName))
                .findAny().orElse(null);
    }

    /**
     * Returns an empty string for an empty id; otherwise the role name from the cache or the
     * database, which may itself be empty or null.
     */
    private static String getUserRoleName(String onlineId) {
        if (TextUtils.isEmpty(onlineId)) {
            return "";
        }

        String roleName = "";
        List<BindAccountInfo> accountInfos = AccountLoginClient.getInstance().getBindAccountCache();
        BindAccountInfo accountInfo =
                CollectionUtil.isEmpty(accountInfos) ? null : (BindAccountInfo) accountInfos.stream()
                        .filter(new BindAccountUserIdMatcher(onlineId)).findAny().orElse(null);
        if (accountInfo != null) {
            roleName = accountInfo.getUserRole();
        }

        // The database is read only when the cache has no entry or the entry has no role; if it
        // has no record either, the empty or null cached name is returned.
        if (TextUtils.isEmpty(roleName)) {
            accountInfo = BindAccountDbHelper.getInstance().queryBindInfoByUid(onlineId);
        }

        return accountInfo != null ? accountInfo.getUserRole() : roleName;
    }

    public String getDefaultStrategyType() {
        return mDefaultStrategyType;
    }

    public String getRoleName() {
        return mRoleName;
    }

    /**
     * 异步查询用户角色
     *
     * @param onlineId 在线ID
     * @param callback 回调
     */
    public static void getUserRole(String onlineId, Consumer<UserRole> callback) {
        // Submits a task whose run does the same lookup as the one-argument getUserRole; the
        // result, which may be null, goes to callback.
        new SelectUserRoleTask(onlineId).submit(callback);
    }

    private static class SelectUserRoleTask extends CallbackTasker<UserRole> {
        private String mUserId;

        private SelectUserRoleTask(String onlineId) {
            mUserId = onlineId;
        }

        @Override
        public UserRole run() {
            return UserRole.getUserRole(mUserId);
        }
    }
}
