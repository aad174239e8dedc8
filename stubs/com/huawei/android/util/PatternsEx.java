/*
 * Stand-in for the vendor ROM's extra text patterns: the web-URL pattern used for auto-linking,
 * which is the platform's web-URL pattern.
 */
package com.huawei.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class PatternsEx {
    public static final Pattern AUTOLINK_WEB_URL_EMUI = Patterns.WEB_URL;

    private PatternsEx() {
    }
}
