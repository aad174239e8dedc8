/*
 * Click listener that sends a view click to its PoiLocationActivity's onBackPressed, so it acts
 * the same as the system back key.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.view.View;

/**
 * PoiLocationActivity的返回点击监听
 */
public final class PoiLocationBackClickListener implements View.OnClickListener {
    public final PoiLocationActivity activity;

    public PoiLocationBackClickListener(PoiLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
