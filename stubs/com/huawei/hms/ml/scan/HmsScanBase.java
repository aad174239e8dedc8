/*
 * Stand-in for the vendor scan kit's code formats: bit flags of the code types a scan looks for.
 */
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;

    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;
}
