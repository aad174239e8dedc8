/*
 * Static entry points: one returns the VersionManager singleton typed as VersionManagerBase, the
 * other builds a new AccountCenterWebViewClient for the given listener on every call.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.webkit.WebViewClient;

import com.huawei.cloudservice.PageLoadListener;

public abstract class VersionManagerFactory {
    public static VersionManagerBase getVersionManager() {
        return VersionManager.getInstance();
    }

    public static WebViewClient createWebViewClient(Context context, PageLoadListener callback) {
        return new AccountCenterWebViewClient(context, callback);
    }
}
