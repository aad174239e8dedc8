/*
 * Predicate over UserRole constants that keeps the one whose role name equals the string given at
 * construction; getUserRole uses it to turn a name into a constant.
 */
package com.huawei.parentcontrol.parent.utils;

import java.util.function.Predicate;

/**
 * 用户角色名匹配器
 *
 */
public final class UserRoleNameMatcher implements Predicate {

    public final String roleName;
    public UserRoleNameMatcher(String str) {
        this.roleName = str;
    }
    @Override
    public final boolean test(Object obj) {
        String str = this.roleName;
        UserRole userRole = (UserRole) obj;
        UserRole userRole2 = UserRole.CHILD;
        // A null or unknown stored name matches no constant, so the lookup falls through to null.
        return userRole.getRoleName().equals(str);
    }
}
