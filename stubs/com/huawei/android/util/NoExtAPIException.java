/*
 * Stand-in for the vendor ROM's "extension not available" error: thrown where the platform lacks
 * what an extension API asks for.
 */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NoExtAPIException(String message) {
        super(message);
    }
}
