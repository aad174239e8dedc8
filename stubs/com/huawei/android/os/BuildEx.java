/*
 * Stand-in for the vendor ROM's build information: the ROM's API level, read from the system
 * property "ro.build.emui_sdk_int" (0, no vendor ROM, when it is not set).
 */
package com.huawei.android.os;

public class BuildEx {
    private BuildEx() {
    }

    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemPropertiesEx.getInt("ro.build.emui_sdk_int", 0);

        private VERSION() {
        }
    }
}
