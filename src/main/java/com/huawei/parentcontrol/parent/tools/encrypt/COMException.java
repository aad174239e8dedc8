/*
 * Checked exception with an optional message, caught by EncryptUtils when decoding fails.
 */
package com.huawei.parentcontrol.parent.tools.encrypt;

public class COMException extends Exception {
    private static final long serialVersionUID = 1L;

    public COMException() {

    }

    public COMException(String s) {
        super(s);
    }
}
