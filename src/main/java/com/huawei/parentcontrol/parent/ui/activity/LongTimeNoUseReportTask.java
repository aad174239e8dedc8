/*
 * Runnable that captures one Boolean when built and, when run, passes it unchanged to
 * GeoFenceHelper.reportLongTimeNotUsePhoneSwitch on whatever thread runs it.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;

public final class LongTimeNoUseReportTask implements Runnable {
  public final Boolean value;

  public LongTimeNoUseReportTask(Boolean value) {
    this.value = value;
  }

  @Override
  public final void run() {
    GeoFenceHelper.reportLongTimeNotUsePhoneSwitch(value);
  }
}
