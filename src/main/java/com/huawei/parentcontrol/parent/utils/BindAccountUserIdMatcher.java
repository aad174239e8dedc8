/*
 * Predicate for streams of BindAccountInfo that keeps an entry whose bind user id equals the id
 * given at construction; UserRole uses it to search the cached bind list.
 */
package com.huawei.parentcontrol.parent.utils;

import com.huawei.parentcontrol.parent.data.BindAccountInfo;

import java.util.function.Predicate;

/**
 * 帐号绑定信息用户Id匹配器
 *
 */
public final class BindAccountUserIdMatcher implements Predicate {

    public final String userId;
    public BindAccountUserIdMatcher(String str) {
        this.userId = str;
    }
    @Override
    public final boolean test(Object obj) {
        String str = this.userId;
        // A non-BindAccountInfo element throws ClassCastException, and a null stored id throws
        // NullPointerException, while a null bind user id just yields false.
        BindAccountInfo bindAccountInfo = (BindAccountInfo) obj;
        UserRole userRole = UserRole.CHILD;
        return str.equals(bindAccountInfo.getBindUserId());
    }
}
