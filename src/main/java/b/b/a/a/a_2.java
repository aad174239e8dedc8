package b.b.a.a;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Static helpers that build strings and write tagged log lines.
 */
public final class a_2 {
    private a_2() {
    }

    public static void j(String msg, int value, String tag) {
        Logger.debug(tag, msg + value);
    }

    public static void k(String msg, int value, String tag) {
        Logger.warn(tag, msg + value);
    }

    public static String u(String first, String second) {
        return first + second;
    }
}
