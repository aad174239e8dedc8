/*
 * Stand-in for the vendor ROM's context extensions: hands on to the platform's storage-area
 * methods of Context.
 */
package com.huawei.android.content;

import android.content.Context;

public class ContextEx {
    private ContextEx() {
    }

    public static boolean isCredentialProtectedStorage(Context context) {
        return context.isCredentialProtectedStorage();
    }

    public static Context createCredentialProtectedStorageContext(Context context) {
        return context.createCredentialProtectedStorageContext();
    }
}
