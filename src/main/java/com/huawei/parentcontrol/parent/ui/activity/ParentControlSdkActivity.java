/*
 * Shows the third-party SDK list page in a WebView, following the same flow as the privacy screen.
 * onCreate checks connectivity, going to NetErrorActivity and finishing when offline. It then
 * reports an event, configures the WebView and loads the address from buildSdkListUrl, while a
 * WebViewClient shows the progress bar during each page load and hides it afterwards. The URL is
 * UrlConfig's privacy base plus a query whose contenttag is the SDK tag. Opening the options menu,
 * pressing back and tapping the up arrow each report analytics events.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import base.util.text.builder.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.DisplaySafeUtils;
import com.huawei.parentcontrol.parent.utils.LangCountryUtils;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

/**
 *
 * parent control sdk activity
 * Show third party SDK description
 *
 */
public class ParentControlSdkActivity extends Activity {
    private static final String TAG = "ParentControlSdkActivity";
    /**
     * Used as both loop count and step size, so a page start leaves the progress at 9 × 10 = 90.
     */
    private static final int PROGRESS_COUNT = 10;
    private static final int CAPACITY = 100;
    private static final String PRIVACY_VERSION = "20240201";
    private static final String PRIVACY_BRANCH_ID = "0";
    /**
     * Sent as contenttag; it is the only query value that differs from the personal information
     * list page, which uses the same base address.
     */
    private static final String THIRD_PARTY_SDK = "3rdsdk";
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NetworkUtil.isNetworkConnect(this)) {
            Intent intent = new Intent(ParentControlSdkActivity.this, NetErrorActivity.class);
            intent.putExtra("action_on_network_connected", "action_to_parent_privacy");
            startActivity(intent);
            finish();
        }
        ReporterUtils.report(223);
        setContentView(R.layout.web_text);
        DisplaySafeUtils.setDisplaySideMode(this);
        initActionBars();
        mProgressBar = findViewById(R.id.progress_bar);
        WebView webView1 = findViewById(R.id.webView1);
        // Location, content and file access and password saving are disabled, JavaScript is
        // enabled, and overview mode fits the page to the screen width.
        webView1.getSettings().setGeolocationEnabled(false);
        webView1.getSettings().setAllowContentAccess(false);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setSavePassword(false);
        webView1.getSettings().setAllowFileAccess(false);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.loadUrl(buildSdkListUrl());
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                for (int i = 0; i < PROGRESS_COUNT; i++) {
                    mProgressBar.setProgress(PROGRESS_COUNT * i);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initActionBars() {
        ActionBar actionBar = getActionBar();
        // Enables the up arrow handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Reports only when a menu object is supplied; the return value still comes from the
        // superclass.
        if (menu != null) {
            ReporterUtils.report(225);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "onOptionsItemSelected -> item null");
            return false;
        }
        // The up arrow is routed through onBackPressed so it reports the same event as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(224);
    }


    private String buildSdkListUrl() {
        String codeBase = UrlConfig.getPrivacyBaseStatement();
        LangCountryUtils.LangCountry langCountry = LangCountryUtils.getLangCountry();
        String lang = langCountry.getLang();
        // Appends the query built from the current language and country to the privacy base
        // address.
        return LogFormatter.concat(codeBase, buildParams(lang, langCountry.getCountry()));
    }

    /**
     * The country is appended as returned, without upper-casing, and code is always CN. For
     * example, lang "zh" and country "CN" give
     * ?code=CN&language=zh_CN&branchid=0&contenttag=3rdsdk&version= followed by PRIVACY_VERSION.
     */
    private String buildParams(String lang, String country) {
        StringBuilder params = new StringBuilder(CAPACITY);
        String defaultCountry = "CN";
        params.append("?")
                .append("code=").append(defaultCountry)
                .append("&language=").append(lang).append("_")
                .append(country)
                .append("&branchid=").append(PRIVACY_BRANCH_ID)
                .append("&contenttag=").append(THIRD_PARTY_SDK)
                .append("&version=").append(PRIVACY_VERSION);
        return params.toString();
    }
}
