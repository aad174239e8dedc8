/*
 * Callback for an icon load: an error code, a Drawable result and a finish signal.
 */
package com.huawei.parentcontrol.parent.interfaces;

import android.graphics.drawable.Drawable;

public interface IOnGetAppIconUrl {
    void onError(int i);

    void onFinish();

    void onResponse(Drawable drawable);
}
