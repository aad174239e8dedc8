/*
 * Stand-in for the vendor scan kit's camera view (a device): a FrameLayout that hands to its
 * OnResultCallback the codes a run feeds it through feed(), while the view is resumed and scanning
 * is not paused. It has no camera; the light is only a switch it keeps.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback resultCallback;

    private OnLightVisibleCallBack lightVisibleCallback;

    private boolean resumed;

    private boolean scanPaused;

    private boolean lightOn;

    RemoteView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        resultCallback = null;
        lightVisibleCallback = null;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightVisibleCallback = callback;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    /**
     * Feeds the texts of codes in front of the camera; they reach the result callback only while the
     * view is resumed and scanning is not paused.
     *
     * @param texts the texts the scanned codes hold
     * @return whether the results were handed on
     */
    public boolean feed(String... texts) {
        if (!resumed || scanPaused || resultCallback == null) {
            return false;
        }
        HmsScan[] results = new HmsScan[texts.length];
        for (int i = 0; i < texts.length; i++) {
            results[i] = new HmsScan(texts[i]);
        }
        resultCallback.onResult(results);
        return true;
    }

    /**
     * Builds a RemoteView for an activity.
     */
    public static class Builder {
        private Activity context;

        private Rect boundingBox;

        private int formats;

        private boolean isCustomView;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public Builder setIsCustomView(boolean isCustomView) {
            this.isCustomView = isCustomView;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
