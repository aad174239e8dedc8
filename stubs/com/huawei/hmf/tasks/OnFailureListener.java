/*
 * Stand-in for the vendor task library's failure listener: told the exception of a task that failed.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
