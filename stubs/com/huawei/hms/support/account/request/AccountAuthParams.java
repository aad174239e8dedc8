/*
 * Stand-in for the vendor account kit's sign-in parameters: the scopes the app asks for.
 */
package com.huawei.hms.support.account.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountAuthParams {
    private final List<Scope> scopes;

    AccountAuthParams(List<Scope> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }
}
