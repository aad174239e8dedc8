/*
 * Shows either the privacy statement or the user agreement in a WebView, chosen by the intent's
 * privacyType extra. onCreate first checks connectivity and, when offline, starts NetErrorActivity
 * and finishes. It then reports an event, configures the WebView and loads the address from
 * buildPrivacyUrl. That address joins a base URL from UrlConfig with query parameters built from
 * the current language and country. A WebViewClient shows the progress bar while a page loads and
 * hides it when loading finishes, and the up arrow and back key both end in onBackPressed, which
 * reports a second event.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.util.Locale;

/**
 * For activity to show the privacy statement or the user agreement
 *
 */
public class ParentControlPrivacyActivity extends Activity {
    private static final String TAG = "ParentControlPrivacyActivity";
    /**
     * Serves both as the loop count and the step size, so the page-started handler leaves the bar
     * at 9 × 10 = 90.
     */
    private static final int PROGRESS_COUNT = 10;
    /**
     * Initial StringBuilder capacity in characters; the builder grows if the query turns out
     * longer.
     */
    private static final int CAPACITY = 100;
    private static final String PRIVACY_VERSION = "20240201"; // 隐私声明版本
    private static final String PRIVACY_BRANCH_ID = "0"; // 隐私声明分支版本号
    private static final String CONTENT_TAG = "default"; // 隐私声明版本分支信息
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NetworkUtil.isNetworkConnect(this)) {
            Intent intent = new Intent(ParentControlPrivacyActivity.this, NetErrorActivity.class);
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
        // Location, content-provider access, file access and password saving are turned off,
        // JavaScript is turned on, and overview mode zooms out so the page fits the screen width.
        webView1.getSettings().setGeolocationEnabled(false);
        webView1.getSettings().setAllowContentAccess(false);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setSavePassword(false);
        webView1.getSettings().setAllowFileAccess(false);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.loadUrl(buildPrivacyUrl());
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Steps the progress through 0, 10, … 90 within one call, then makes the bar
                // visible.
                for (int i = 0; i < PROGRESS_COUNT; i++) {
                    mProgressBar.setProgress(PROGRESS_COUNT * i);
                }
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initActionBars() {
        ActionBar actionBar = getActionBar();
        // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "onOptionsItemSelected -> item null");
            return false;
        }

        // The up arrow goes through onBackPressed so it reports the same event as the back key.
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

    /**
     * build privacyUrl
     *
     * @return url of the privacy statement, or of the user agreement when requested
     */
    private String buildPrivacyUrl() {
        String privacyBase = UrlConfig.getPrivacyBaseStatement();
        int protocolType = 0; // 默认设置协议为隐私协议
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps 0; only the value 1 selects the user agreement, and any other
            // value falls through to the privacy statement.
            protocolType = intent.getIntExtra("privacyType", 0);
        }
        LangCountryUtils.LangCountry langCountry = LangCountryUtils.getLangCountry();
        String lang = langCountry.getLang();
        String country = langCountry.getCountry();
        // 使用协议
        if (protocolType == 1) {
            String agreementBase = UrlConfig.getAgreemnetBaseStatement();
            return LogFormatter.newBuilder(agreementBase).append(buildTermParams(lang, country))
                    .toString();
        }
        // 隐私协议
        return LogFormatter.newBuilder(privacyBase).append(buildPrivacyParams(lang, country))
                .toString();
    }

    /**
     * Builds the agreement query; the country is upper-cased once and used both as code and as the
     * language suffix. For example, lang "en" and country "gb" give
     * ?code=GB&language=en_GB&branchid=0&contenttag=default. Locale.ENGLISH keeps the case mapping
     * independent of the device locale.
     */
    private String buildTermParams(String lang, String country) {
        StringBuilder params = new StringBuilder(CAPACITY);
        String upperCountry = country.toUpperCase(Locale.ENGLISH);
        params.append("?")
                .append("code=").append(upperCountry)
                .append("&language=").append(lang).append("_").append(upperCountry);
        params.append("&branchid=")
                .append(PRIVACY_BRANCH_ID);
        params.append("&contenttag=").append(CONTENT_TAG);
        return params.toString();
    }

    /**
     * Builds the privacy query; unlike the agreement, code is fixed to CN, only the language
     * suffix follows the country, and a version parameter is added. For example, lang "en" and
     * country "gb" give ?code=CN&language=en_GB&version= followed by PRIVACY_VERSION, then
     * &branchid=0&contenttag=default.
     */
    private String buildPrivacyParams(String lang, String country) {
        StringBuilder params = new StringBuilder(CAPACITY);
        params.append("?")
                .append("code=").append("CN")
                .append("&language=").append(lang).append("_")
                .append(country.toUpperCase(Locale.ENGLISH));
        params.append("&version=").append(PRIVACY_VERSION);
        params.append("&branchid=")
                .append(PRIVACY_BRANCH_ID);
        params.append("&contenttag=").append(CONTENT_TAG);
        return params.toString();
    }
}
