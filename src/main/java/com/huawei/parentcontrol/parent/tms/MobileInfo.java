/*
 * Builds a locale tag from the default Locale. It gives language_script_country when a script is
 * set and language_country otherwise, falling back to en_US when the language or country is empty.
 */
package com.huawei.parentcontrol.parent.tms;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言地区信息工具
 */
public class MobileInfo {
    private MobileInfo() {
        // 不需要构造函数
    }

    private static String getLanguageCountryCode() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if ("".equals(language) || "".equals(country)) {
            return "en_US";
        } else {
            return language + "_" + country;
        }
    }

    /**
     * getLanguageCountryWithScript 兼容华语分为简体和繁体
     *
     * @return 地区+语言
     */
    public static String getLanguageCountryWithScript(){
        Locale currentLocale = Locale.getDefault();
        String script = currentLocale.getScript();
        if (TextUtils.isEmpty(script)) {
            return getLanguageCountryCode();
        }
        // Locale.ROOT keeps the formatting independent of the user's locale; for example, zh with
        // script Hans and country CN gives zh_Hans_CN.
        return String.format(Locale.ROOT, "%s_%s_%s",
                currentLocale.getLanguage(), script, currentLocale.getCountry());
    }
}
