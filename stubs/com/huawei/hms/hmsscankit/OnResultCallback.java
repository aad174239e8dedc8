/*
 * Stand-in for the vendor scan kit's result callback: told the codes a scan found.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}
