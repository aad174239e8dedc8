/*
 * Watches the binding-account Uri that BindingAccountDBHelper gives and, on every change, posts
 * message 111 to the Handler supplied at construction; whoever handles that message does the work.
 */
package com.huawei.parentcontrol.parent.data.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.huawei.parentcontrol.parent.data.helper.BindingAccountDBHelper;
import com.huawei.parentcontrol.parent.tools.Logger;

public class BindingAccountData extends BaseData {
    /**
     * This field is initialized only after BaseData's constructor returns, so getUri works only
     * once construction has finished.
     */
    private BindingAccountDBHelper mHelper = BindingAccountDBHelper.getInstance();
    public BindingAccountData(Handler handler, Context context) {
        super(handler, context);
    }

    @Override
    public void onProviderChange(boolean selfChange) {
        onBindingInfosChanged();
    }

    @Override
    public Uri getUri() {
        return mHelper.getUri();
    }

    private void onBindingInfosChanged() {
        Logger.i("BindingInfoData", "onBindingInfosChanged");
        // Sends a message instead of acting here, so handling runs later on the Handler's thread.
        // selfChange is not passed on.
        getHandler().sendMessage(getHandler().obtainMessage(111));
    }
}
