/*
 * Stand-in for the vendor account kit's authorization scope: the URI of a permission the app asks
 * the sign-in service for.
 */
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
