/*
 * Stand-in for the vendor ROM's system-properties API: reads Java system properties, with the
 * given defaults when a property is not set or cannot be read as the asked type.
 */
package com.huawei.android.os;

public class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        String value = System.getProperty(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = System.getProperty(key);
        if (value == null) {
            return def;
        }
        switch (value.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "1":
            case "true":
            case "y":
            case "yes":
            case "on":
                return true;
            case "0":
            case "false":
            case "n":
            case "no":
            case "off":
                return false;
            default:
                return def;
        }
    }
}
