/*
 * Stand-in for the vendor task library's success listener: told the result of a task that succeeded.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
