/*
 * Click listener that forwards any click to SearchBarActivity's onBackPressed, so the clicked view
 * acts like the back key.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.view.View;

public final class SearchBarBackButtonListener implements View.OnClickListener {
    public final SearchBarActivity activity;

    public SearchBarBackButtonListener(SearchBarActivity searchBarActivity) {
        this.activity = searchBarActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
