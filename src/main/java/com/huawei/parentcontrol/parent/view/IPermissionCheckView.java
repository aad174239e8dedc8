/*
 * Permission check contract for reacting to a denial given an activity and showing a dialog given
 * a context; unlike the other view contracts it does not extend the base view.
 */
package com.huawei.parentcontrol.parent.view;

import android.app.Activity;
import android.content.Context;

public interface IPermissionCheckView {
    /**
     * onPermissionDenied
     */
    void onPermissionDenied(Activity activity);

    /**
     * showPermissionDialog
     */
    void showPermissionDialog(Context context);
}
