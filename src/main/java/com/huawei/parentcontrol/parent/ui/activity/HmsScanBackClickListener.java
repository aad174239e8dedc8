/*
 * Click listener that hands a tap on any view to the held HmsScanActivity's onBackPressed, so an
 * on-screen back control acts like the back key.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.view.View;

public final class HmsScanBackClickListener implements View.OnClickListener {
  public final HmsScanActivity activity;

  public HmsScanBackClickListener(HmsScanActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.onBackPressed();
  }
}
