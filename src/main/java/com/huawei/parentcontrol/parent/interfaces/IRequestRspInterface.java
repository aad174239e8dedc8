/*
 * Callback that takes a request's response code and returns a boolean.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IRequestRspInterface {
    boolean onResponse(int responseCode);
}
