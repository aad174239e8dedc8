/*
 * Click listener that hands a tap on any view to the held BaseActivity's onBackPressed, so an
 * on-screen back control acts like the back key.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.view.View;

public final class BaseBackClickListener implements View.OnClickListener {
  public final BaseActivity activity;

  public BaseBackClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.onBackPressed();
  }
}
