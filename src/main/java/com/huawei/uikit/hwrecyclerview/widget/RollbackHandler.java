/*
 * Handler tied to the rollback rule detector: a message whose what is 1 resets the detector's
 * mScrollCount to 0, and other messages are ignored.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.os.Handler;
import android.os.Message;

class RollbackHandler extends Handler {
    final HwRollbackRuleDetector detector;

    RollbackHandler(final HwRollbackRuleDetector detector) {
        this.detector = detector;
    }

    @Override
    public void handleMessage(final Message message) {
        if (message.what == 1) {
            detector.mScrollCount = 0;
        }
    }
}
