/*
 * Wraps the PackageManager taken from a Context to answer three questions about a package: whether
 * it is enabled, disabled or absent, what its version code is, and whether it declares a content
 * provider with a given authority. Lookup failures become fallback values (NOT_INSTALLED, 0,
 * false) rather than exceptions.
 */
package com.huawei.hwid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.huawei.hwid.core.util.log.HwLog;

public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    public PackageState getPackageState(String packageName) {
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName, 0 /* default flags */);
            // A missing package never reaches this check, because getApplicationInfo throws
            // NameNotFoundException, which maps to NOT_INSTALLED.
            if (applicationInfo.enabled) {
                return PackageState.ENABLED;
            } else {
                return PackageState.DISABLED;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return PackageState.NOT_INSTALLED;
        }
    }

    public int getVersionCode(String pkg) {
        final int GET_INSTRUMENTATION = 0x10;
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0
                    | GET_INSTRUMENTATION);
            // A null PackageInfo, a missing package and any other caught exception all yield 0, so
            // callers must treat 0 as an unknown version.
            return (packageInfo == null) ? 0 : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.logWarning("PackageManagerHelper", "NameNotFoundException", true);
        } catch (Exception e) {
            HwLog.logWarning("PackageManagerHelper", "Exception  ", true);
        }
        return 0;
    }

    /**
     * Determine whether a package has a particular provider.
     *
     * @param pkgName The name of the package containing the provider.
     * @param authority The authority string to look for
     * @return true if the package has a provider with this authority
     */
    public boolean hasProvider(String pkgName, String authority) {
        // This flag makes getPackageInfo fill in the providers array; without it, providers is not
        // populated and the loop below has nothing to match.
        final int GET_PROVIDERS = 8;
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName,
                    GET_PROVIDERS);
            if (null != pkgInfo && null != pkgInfo.providers) {
                for (ProviderInfo providerInfo : pkgInfo.providers) {
                    // authority must be non-null because equals is called on it; each provider's
                    // authority string is compared for an exact match.
                    if (authority.equals(providerInfo.authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Install and enabled state of a package.
     */
    public static enum PackageState {
        ENABLED, DISABLED, NOT_INSTALLED
    }
}
