/*
 * Stand-in for the vendor OS build information: the OS brand, read from the system property
 * "hw_sc.build.os.brand" ("android" when it is not set).
 */
package com.huawei.system;

import com.huawei.android.os.SystemPropertiesEx;

public class BuildEx {
    private BuildEx() {
    }

    public static String getOsBrand() {
        return SystemPropertiesEx.get("hw_sc.build.os.brand", "android");
    }
}
