/*
 * Reads and sets a security label on the app's database file through HwSfpPolicyManager. Both
 * methods choose an API by CommonUtils.isEmui11OrLaterVersion(). When it is true, the label
 * SecurityLevel with value S3 is read or written; otherwise a protect-type policy is applied, or
 * compared against 3. Every failure path returns false, including a null context or policy manager
 * and each caught exception.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;

import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * sfp工具类
 */
public class SfpUtils {
    private static final String TAG = "SfpUtils";
    private static final String DB_NAME = "parentcontrol.parent.db";
    private static final int STORAGE_TYPE_SECE = 3;

    /**
     * Builds data dir + /databases/ + parentcontrol.parent.db. If no file is at that path, the
     * callers get FileNotFoundException and return false.
     */
    private static String getDbFile(Context context) {
        return context.getDataDir().getPath() + "/databases/" + DB_NAME;
    }

    /**
     * 判断是否设置安全等级
     *
     * @param context context
     * @return 是否设置安全等级
     */
    public static boolean isSecurityLevelSet(Context context) {
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (context == null || policyManager == null) {
            Logger.error(TAG, "isSecurityLevelSet -> context or policyManager null.");
            return false;
        }
        try {
            // The key and value here must match those setSecurityLevel writes, or a level just set
            // reads back as unset.
            if (CommonUtils.isEmui11OrLaterVersion()) {
                return "S3".equals(
                    policyManager.getLabel(context, getDbFile(context), "SecurityLevel"));
            } else {
                return HwSfpPolicyManager.getPolicyProtectType(context, getDbFile(context)) == STORAGE_TYPE_SECE;
            }
        } catch (NoSuchMethodError error) {
            // NoSuchMethodError means the device's policy library lacks the called method; it is
            // an Error, not an Exception, so it needs its own catch.
            Logger.error(TAG, "isSecurityLevelSet -> NoSuchMethodError.");
        } catch (FileNotFoundException error) {
            Logger.error(TAG, "isSecurityLevelSet -> FileNotFoundException.");
        } catch (IllegalAccessException error) {
            Logger.error(TAG, "isSecurityLevelSet -> IllegalAccessException.");
        } catch (IllegalArgumentException error) {
            Logger.error(TAG, "isSecurityLevelSet -> IllegalArgumentException.");
        } catch (IllegalStateException error) {
            Logger.error(TAG, "isSecurityLevelSet -> IllegalStateException.");
        }
        return false;
    }

    /**
     * 设置安全等级
     *
     * @param context context
     * @return 是否设置成功
     */
    public static boolean setSecurityLevel(Context context) {
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (context == null || policyManager == null) {
            Logger.error(TAG, "setSecurityLevel -> context or policyManager null.");
            return false;
        }
        try {
            if (!CommonUtils.isEmui11OrLaterVersion()) {
                Logger.info(TAG, "setSecurityLevel -> Emui10.");
                policyManager.setSecePolicy(context, getDbFile(context));
                // This branch reports success as soon as setSecePolicy returns without throwing;
                // no result is inspected.
                return true;
            } else {
                Logger.info(TAG, "setSecurityLevel -> Emui11 or later.");
                int resultCode = policyManager.setLabel(context, getDbFile(context),
                    "SecurityLevel", "S3", 1);
                // setLabel signals success with 0; any other code is logged and gives false.
                if (resultCode == 0) {
                    return true;
                }
                Logger.error(TAG, "setSecurityLevel -> error. result is " + resultCode);
                return false;
            }
        } catch (NoSuchMethodError error) {
            Logger.error(TAG, "setSecurityLevel -> NoSuchMethodError.");
       } catch (FileNotFoundException error) {
            Logger.error(TAG, "setSecurityLevel -> FileNotFoundException.");
        } catch (IllegalAccessException error) {
            Logger.error(TAG, "setSecurityLevel -> IllegalAccessException.");
        } catch (IllegalArgumentException error) {
            Logger.error(TAG, "setSecurityLevel -> IllegalArgumentException.");
        } catch (IllegalStateException error) {
            Logger.error(TAG, "setSecurityLevel -> IllegalStateException.");
        } catch (IOException error) {
            // IOException is caught only on this write path; the read path has no such catch.
            Logger.error(TAG, "setSecurityLevel -> IOException.");
        }
        return false;
    }
}
