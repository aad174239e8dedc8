/*
 * Abstract base for version-specific managers that supply server URLs, HTTP clients, default
 * values and product naming. Subclasses implement the abstract lookups and share package-visible
 * string fields that each start empty. getFormattedText prefers the config value for a type and
 * builds text from a template only when that value is empty.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwid.config.ConfigManager;
import com.huawei.hwid.core.util.StringUtil;

import org.apache.http.client.HttpClient;

public abstract class VersionManagerBase {
    String hostUrl = "";
    String pathPrefix = "";
    String clientId = "";
    String appId = "";
    String channelId = "";
    String sitePath = "";
    String language = "";

    public abstract HttpClient createHttpClient(Context context, int i, int i2);

    public abstract String getDefaultValue(Context context, int i);

    public abstract String getProductName();

    public abstract String getServerUrl(Context context);

    public abstract String getServerUrlByType(Context context, int i);

    public abstract String getUrlForType(Context context, int i);

    public abstract String getVersionName();

    public String getFormattedText(Context context, int type, String replacement) {
        String text = ConfigManager.getInstance().getConfigValue(context, type);
        // Example: with no config value, type 42 and template "code {0}" give "code 42", while
        // type 1000 gives "code ".
        if (TextUtils.isEmpty(text)) {
            // Fills the {0} placeholder with the type when it lies in 1..999, otherwise with an empty string
            text = StringUtil.replacePatterns(replacement, new String[]{"\\{0\\}", (type >= 1 && type <= 999) ? String.valueOf(type) : ""});
        }
        return text;
    }
}
