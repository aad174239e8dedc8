package com.huawei.parentcontrol.parent.tools;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Define Logger Tools
 */
public final class Logger {
    /**
     * Indicates whether assertion is enabled
     */
    public static final boolean ISHWASSERT = true;

    private static final String TAG = "HwParentControlParent";

    private static final String HW_LOG = "ro.config.hw_log";

    private static final String HW_MODULE_LOG = "ro.config.hw_module_log";

    // LevelVerbose
    private static boolean isHwVerbose = false;

    // LevelDebug
    private static boolean isHwDebug = false;

    // LevelInfo: true  LevelError: true
    private static final boolean ISHWINFO = true;

    private static final boolean ISHWWARN = true;

    private static final boolean ISHWERROR = true;

    private static final String TAG_DELIMETER = " - ";

    static {
        boolean hwLog = false;
        boolean hwModuleLog = false;
        try {
            hwLog = SystemPropertiesEx.getBoolean(HW_LOG, false);
            hwModuleLog = SystemPropertiesEx.getBoolean(HW_MODULE_LOG, false);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "SystemPropertiesEx:NoClassDefFoundError");
        }
        initFlags(hwLog, hwModuleLog);
    }

    private Logger() {
    }

    /**
     * Logger debug method
     *
     * @param module module information
     * @param msg msg information
     */
    public static void debug(String module, String msg) {
        // Debug and verbose need the runtime flag as well as ISHWINFO; info, warn and error are
        // gated only by constants that are always true.
        if (isHwDebug && ISHWINFO) {
            Log.d(TAG, delimit(module) + msg);
        }
    }

    /**
     * Logger delimit method
     *
     * @param original original string
     * @return String
     */
    private static String delimit(String original) {
        // A null module yields the text "null - ".
        return original + TAG_DELIMETER;
    }

    /**
     * Logger error method
     *
     * @param module module information
     * @param msg msg information
     */
    public static void error(String module, String msg) {
        if (ISHWERROR) {
            Log.e(TAG, delimit(module) + msg);
        }
    }

    /**
     * Logger info method
     *
     * @param module module information
     * @param msg msg information
     */
    public static void info(String module, String msg) {
        if (ISHWINFO) {
            Log.i(TAG, delimit(module) + msg);
        }
    }

    private static void initFlags(boolean hwLog, boolean hwModuleLog) {
        // hw_log enables both levels outright; hw_module_log enables them only when the tag is
        // also loggable at that level.
        isHwDebug = hwLog || (hwModuleLog && Log.isLoggable(TAG, Log.DEBUG));
        isHwVerbose = hwLog || (hwModuleLog && Log.isLoggable(TAG, Log.VERBOSE));
    }

    /**
     * Logger verbose method
     *
     * @param module module information
     * @param msg msg information
     */
    public static void verbose(String module, String msg) {
        if (isHwVerbose && ISHWINFO) {
            Log.v(TAG, delimit(module) + msg);
        }
    }

    /**
     * Logger warn method
     *
     * @param module module information
     * @param msg msg information
     */
    public static void warn(String module, String msg) {
        if (ISHWWARN) {
            Log.w(TAG, delimit(module) + msg);
        }
    }

    /**
     * Logger error method
     *
     * @param className className information
     * @param methodName methodName information
     * @param e exception information
     */
    public static void error(String className, String methodName, Exception e) {
        // Any null argument suppresses the entry entirely, with no output.
        if (className == null || methodName == null || e == null) {
            return;
        }

        if (ISHWERROR) {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassName: ").append(delimit(className));
            sb.append("MethodName: ").append(delimit(methodName));

            StringBuilder exceptionMsg = new StringBuilder();
            exceptionMsg.append("ExceptionClassName: ").
                    append(e.getClass());
            // Only the exception class is written, never its message or stack trace.
            Log.e(TAG, new StringBuilder(0).append(sb).append(exceptionMsg).toString());
        }
    }

    /**
     * Logger warn method
     *
     * @param className className information
     * @param methodName methodName information
     * @param e exception information
     */
    public static void warn(String className, String methodName, Exception e) {
        if (className == null || methodName == null || e == null) {
            return;
        }

        if (ISHWWARN) {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassName: ").append(delimit(className));
            sb.append("MethodName: ").append(delimit(methodName));

            StringBuilder exceptionMsg = new StringBuilder();
            exceptionMsg.append("ExceptionClassName: ").
                    append(e.getClass());
            // Written at error level even though this is the warn variant.
            Log.e(TAG, new StringBuilder(0).append(sb).append(exceptionMsg).toString());
        }
    }

    /**
     * Logger error method
     *
     * @param className className information
     * @param methodName methodName information
     * @param otherMsg other message information
     * @param e exception information
     */
    public static void error(String className, String methodName, String otherMsg, Exception e) {
        // An empty extra message falls back to the three argument form, which also handles nulls
        // there.
        if (TextUtils.isEmpty(otherMsg)) {
            error(className, methodName, e);
            return;
        }

        // No null checks on this path: a null exception throws NullPointerException.
        if (ISHWERROR) {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassName: ").append(delimit(className));
            sb.append("MethodName: ").append(delimit(methodName));

            StringBuilder exceptionSb = new StringBuilder();
            exceptionSb.append("ExceptionClassName: ").
                    append(e.getClass());

            StringBuilder otherMsgSb = new StringBuilder();
            otherMsgSb.append("OtherMsg: ").append(delimit(otherMsg));
            Log.e(TAG, new StringBuilder(0).append(sb).append(otherMsgSb)
                    .append(exceptionSb).toString());
        }
    }

    /**
     * Logger warn method
     *
     * @param className className information
     * @param methodName methodName information
     * @param otherMsg other message information
     * @param e exception information
     */
    public static void warn(String className, String methodName, String otherMsg, Exception e) {
        if (TextUtils.isEmpty(otherMsg)) {
            // Falls back to the error variant, not warn.
            error(className, methodName, e);
            return;
        }

        if (ISHWWARN) {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassName: ").append(delimit(className));
            sb.append("MethodName: ").append(delimit(methodName));

            StringBuilder exceptionSb = new StringBuilder();
            exceptionSb.append("ExceptionClassName: ").
                    append(e.getClass());

            StringBuilder otherMsgSb = new StringBuilder();
            otherMsgSb.append("OtherMsg: ").append(delimit(otherMsg));
            Log.e(TAG, new StringBuilder(0).append(sb).append(otherMsgSb)
                    .append(exceptionSb).toString());
        }
    }

    /**
     * Short forms of debug, error, warn and info, with the same arguments.
     *
     * @param module module information
     * @param msg msg information
     */
    public static void d(String module, String msg) {
        debug(module, msg);
    }

    public static void e(String module, String msg) {
        error(module, msg);
    }

    public static void e(String className, String methodName, Exception e) {
        error(className, methodName, e);
    }

    public static void w(String module, String msg) {
        warn(module, msg);
    }

    public static void i(String module, String msg) {
        info(module, msg);
    }
}
