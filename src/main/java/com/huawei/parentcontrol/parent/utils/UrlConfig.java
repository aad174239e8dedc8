/*
 * Resolves each server address through one private lookup, and every public getter differs only in
 * the property name and string resource it passes. The shipped value is read from the app's
 * resources through the global context and serves as the default for the matching system property.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;

/**
 * The servers' addresses. Each is shipped in res/values/urls.xml; the system property
 * parentcontrol.url.&lt;name&gt; overrides it, so a run can point the app at another host.
 */
public final class UrlConfig {
    /**
     * Joined with a getter's name to form the key, e.g. "parentcontrol.url." + "app_info" gives
     * parentcontrol.url.app_info.
     */
    private static final String PROPERTY_PREFIX = "parentcontrol.url.";

    private UrlConfig() {
    }

    public static String getLocationShareHost() {
        return get("location_share_host", R.string.url_location_share_host);
    }

    public static String getPrivacyBaseStatement() {
        return get("privacy_base_statement", R.string.url_privacy_base_statement);
    }

    public static String getAgreemnetBaseStatement() {
        return get("agreement_base_statement", R.string.url_agreement_base_statement);
    }

    public static String getAgeRangeScopeUrl() {
        return get("age_range_scope", R.string.url_age_range_scope);
    }

    public static String getHmsScanOldUrl() {
        return get("hms_scan_old", R.string.url_hms_scan_old);
    }

    public static String getMapRequestUrl() {
        return get("map_request", R.string.url_map_request);
    }

    public static String getTmsServerHost() {
        return get("tms_server_host", R.string.url_tms_server_host);
    }

    public static String getVideoRatingUrl() {
        return get("video_rating", R.string.url_video_rating);
    }

    public static String getAppInfoUrl() {
        return get("app_info", R.string.url_app_info);
    }

    private static String get(String name, int resId) {
        Context context = GlobalContext.getContext();
        // When there is no global context, no resource can be read, so the default becomes an
        // empty string and an unset property then yields an empty address.
        String shipped = context == null ? "" : context.getString(resId);
        // The property's value is returned where one is set; otherwise the shipped value passed as
        // the second argument is returned.
        return SystemPropertiesEx.get(PROPERTY_PREFIX + name, shipped);
    }
}
