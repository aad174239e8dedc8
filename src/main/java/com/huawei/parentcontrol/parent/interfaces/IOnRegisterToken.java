/*
 * Callback that takes a token registration result code and returns a boolean.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IOnRegisterToken {
    boolean onResponse(int resultCode);
}
