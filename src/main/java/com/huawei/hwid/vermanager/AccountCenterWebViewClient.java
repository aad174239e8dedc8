/*
 * Passes WebView page start and finish events to a PageLoadListener, after the default
 * WebViewClient handling and a log line. The Context argument is not stored; only the listener is
 * kept.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.cloudservice.PageLoadListener;
import com.huawei.hwid.core.util.log.HwLog;

public class AccountCenterWebViewClient extends WebViewClient {
    private PageLoadListener callback = null;

    public AccountCenterWebViewClient(Context context, PageLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        HwLog.info("ReleaseAccountCenterWebViewClient", "onPageFinished", true);
        // The listener is called without a null check, so the constructor must receive a non-null
        // callback.
        callback.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        HwLog.info("ReleaseAccountCenterWebViewClient", "onPageStarted", true);
        callback.onPageStarted(webView, url, favicon);
    }
}
