/*
 * Implements the permission check contract by finishing the given activity when permission is
 * denied, while the dialog method does nothing.
 */
package com.huawei.parentcontrol.parent.viewimpl;

import android.app.Activity;
import android.content.Context;

import com.huawei.parentcontrol.parent.view.IPermissionCheckView;

public class PermissionCheckView implements IPermissionCheckView {
    @Override
    public void onPermissionDenied(Activity activity) {
        // A null activity is skipped rather than dereferenced.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showPermissionDialog(Context context) {
    }
}
