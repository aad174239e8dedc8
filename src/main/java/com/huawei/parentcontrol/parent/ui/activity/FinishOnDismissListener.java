/*
 * Dismiss listener that finishes the held ChildLoginControlActivity each time the dialog it is
 * attached to is dismissed, whichever way that happens.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
  public final ChildLoginControlActivity activity;

  public FinishOnDismissListener(ChildLoginControlActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    activity.finish();
  }
}
