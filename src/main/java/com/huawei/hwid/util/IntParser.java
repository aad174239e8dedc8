/*
 * Parses a decimal int, returning -1 and logging on any failure such as null or non-numeric input.
 */
package com.huawei.hwid.util;

import com.huawei.hwid.core.util.log.HwLog;

public class IntParser {


    public static int parseIntOrDefault(String input){
        int num = -1;
        try {
            num = Integer.parseInt(input);

        } catch (Exception e) {
            HwLog.logError("Util", "paseInt error "+e.getClass().getSimpleName(), true);
        }
        return num;
    }
}
