/*
 * Stateless dialog button listener that only dismisses the dialog, whatever button was pressed;
 * the private constructor leaves the one shared instance.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.DialogInterface;

public final class MainDismissOnClickListener
    implements android.content.DialogInterface.OnClickListener {
  public static final MainDismissOnClickListener INSTANCE = new MainDismissOnClickListener();

  private MainDismissOnClickListener() {
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int whichButton) {
    dialog.dismiss();
  }
}
