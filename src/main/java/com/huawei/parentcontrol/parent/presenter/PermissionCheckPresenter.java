/*
 * Thin presenter that hands the permission check to the view, which shows the permission dialog;
 * it does not subscribe to bus events.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.content.Context;

import com.huawei.parentcontrol.parent.view.IPermissionCheckView;

public class PermissionCheckPresenter extends BasePresenter {
    private IPermissionCheckView mView = null;

    public PermissionCheckPresenter(IPermissionCheckView view) {
        mView = view;
    }

    public void checkPermission(Context context) {
        mView.showPermissionDialog(context);
    }

    @Override
    protected boolean isNeedRegister() {
        return false;
    }
}
