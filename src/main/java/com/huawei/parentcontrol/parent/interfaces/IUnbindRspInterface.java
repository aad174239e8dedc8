/*
 * Callback for an unbind response: an integer and two strings, returning a boolean.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IUnbindRspInterface {
    boolean onResponse(int i, String str, String str2);
}
