/*
 * Shows the personal information list page in a WebView. onCreate checks connectivity first,
 * sending the user to NetErrorActivity and finishing when offline. It then configures the WebView
 * and loads the address from buildDiUrl, reporting no event on creation. buildDiUrl combines
 * UrlConfig's privacy base with a query built from the current language and country. A
 * WebViewClient shows the progress bar while a page loads and hides it when loading finishes, and
 * leaving through back or the up arrow reports an analytics event.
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

/**
 * For activity to add personal information description
 *
 */
public class PersonalInfoListActivity extends Activity {
    private static final String TAG = "PersonalInfoListActivity";
    /**
     * Used as both loop count and step size, so each page start ends with the progress at 9 × 10 =
     * 90.
     */
    private static final int PROGRESS_COUNT = 10;
    private static final int CAPACITY = 100;
    /**
     * Sent as contenttag; the base address, code, branch and version match the SDK page, so this
     * tag is what separates the two requests.
     */
    private static final String DATA_INVENTORY = "di";
    private static final String PRIVACY_VERSION = "20240201";
    private static final String PRIVACY_BRANCH_ID = "0";
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NetworkUtil.isNetworkConnect(this)) {
            Intent intent = new Intent(PersonalInfoListActivity.this, NetErrorActivity.class);
            intent.putExtra("action_on_network_connected", "action_to_parent_privacy");
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.web_text);
        DisplaySafeUtils.setDisplaySideMode(this);
        initActionBars();
        mProgressBar = findViewById(R.id.progress_bar);
        WebView webView1 = findViewById(R.id.webView1);
        // Location, content and file access and password saving are off, JavaScript is on, and
        // overview mode fits the page to the screen width.
        webView1.getSettings().setGeolocationEnabled(false);
        webView1.getSettings().setAllowContentAccess(false);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setSavePassword(false);
        webView1.getSettings().setAllowFileAccess(false);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.loadUrl(buildDiUrl());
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
        // Enables the up arrow that onOptionsItemSelected receives as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.error(TAG, "onOptionsItemSelected -> item null");
            return false;
        }
        // Routing the up arrow through onBackPressed makes it report the same event as the back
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

    /**
     * build DataInventoryUrl
     *
     * @return url of the personal information list
     */
    private String buildDiUrl() {
        String privacyBase = UrlConfig.getPrivacyBaseStatement();
        LangCountryUtils.LangCountry langCountry = LangCountryUtils.getLangCountry();
        String lang = langCountry.getLang();
        // Appends the query to the privacy base address.
        return LogFormatter.concat(privacyBase, buildParams(lang, langCountry.getCountry()));
    }

    /**
     * The country is used as returned and code is fixed to CN. For example, lang "zh" and country
     * "CN" give ?code=CN&language=zh_CN&branchid=0&contenttag=di&version= followed by
     * PRIVACY_VERSION.
     */
    private String buildParams(String lang, String country) {
        StringBuilder params = new StringBuilder(CAPACITY);
        String defaultCountry = "CN";
        params.append("?")
                .append("code=").append(defaultCountry)
                .append("&language=").append(lang).append("_")
                .append(country)
                .append("&branchid=").append(PRIVACY_BRANCH_ID)
                .append("&contenttag=").append(DATA_INVENTORY)
                .append("&version=").append(PRIVACY_VERSION);
        return params.toString();
    }
}
