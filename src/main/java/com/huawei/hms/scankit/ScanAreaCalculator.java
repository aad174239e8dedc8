/*
 * Maps the camera frame to a centred square and crops a square region of a luminance frame for
 * decoding. When an on-screen scan frame is given, that frame sets the crop's vertical position.
 * getSquareRect feeds getPreviewRect, and createCropSource calls getPreviewRect first, so a
 * missing camera size or view size makes the crop return null.
 */
package com.huawei.hms.scankit;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.ml.camera.CameraManager;
import com.huawei.hms.scankit.p.CroppedLuminanceSource;
import com.huawei.hms.scankit.util.ScanLog;

public class ScanAreaCalculator {

    /**
     * Supplies the camera resolution. It is queried on every call, so results follow any change in
     * camera size.
     */
    private CameraManager cameraManager;

    // view size
    private Point previewSize;

    // scan frame rect in view coordinates
    private Rect frameRect;

    /**
     * set params
     * @param cameraManager CameraManager
     * @param size view size
     * @param frameRect scan frame rect
     */
    public ScanAreaCalculator(CameraManager cameraManager, Point size, Rect frameRect) {
        this.cameraManager = cameraManager;
        this.previewSize = size;
        this.frameRect = frameRect;
    }

    /**
     * get square camera rect
     * @return rect
     */
    public synchronized Rect getSquareRect() {
        // Returns null until the camera reports a size, and callers pass that null on.
        Point cameraResolution = cameraManager.getCameraSize();
        if (cameraResolution == null) {
            return null;
        }
        int screenX = cameraResolution.x;
        int screenY = cameraResolution.y;
        // Example: a 1920x1080 camera gives side 1080, startX (1920-1080)/2 = 420 and startY 0, so
        // the result is Rect(420, 0, 1500, 1080).
        int side = Math.min(screenX, screenY);
        int startX = (screenX - side) / 2;
        int startY = (screenY - side) / 2;
        return new Rect(startX, startY, startX + side, startY + side);
    }


    /**
     * get view rect after square
     * @return squared rect
     */
    public synchronized Rect getPreviewRect() {
        Rect rect = getSquareRect();
        if (rect == null) {
            return null;
        }
        Rect previewRect = new Rect(rect);
        Point cameraResolution = cameraManager.getCameraSize();
        Point screenResolution = this.previewSize;

        if (cameraResolution == null || screenResolution == null) {
            return null;
        }

        // In a portrait view the axes are crossed: horizontal edges scale by camera height over
        // view width, and vertical edges by camera width over view height. With camera 1920x1080,
        // view 1080x2340 and the square above, left stays 420*1080/1080 = 420 and bottom becomes
        // 1080*1920/2340 = 886 after integer division.
        if (screenResolution.x < screenResolution.y) {
            previewRect.left = previewRect.left * cameraResolution.y / screenResolution.x;
            previewRect.right = previewRect.right * cameraResolution.y / screenResolution.x;
            previewRect.top = previewRect.top * cameraResolution.x / screenResolution.y;
            previewRect.bottom = previewRect.bottom * cameraResolution.x / screenResolution.y;
        } else {
            previewRect.left = previewRect.left * cameraResolution.x / screenResolution.x;
            previewRect.right = previewRect.right * cameraResolution.x / screenResolution.x;
            previewRect.top = previewRect.top * cameraResolution.y / screenResolution.y;
            previewRect.bottom = previewRect.bottom * cameraResolution.y / screenResolution.y;
        }
        return previewRect;
    }


    /**
     * crop the scan area
     * @param data Image byte array
     * @param width Image width
     * @param height Image height
     * @return CroppedLuminanceSource
     */
    public CroppedLuminanceSource createCropSource(byte[] data, int width, int height) {
        Rect rect = getPreviewRect();
        if (rect == null) {
            return null;
        }
        // The square side is 75% of the shorter frame side, centred by default. For example,
        // 1280x720 gives scanSize 540, left 370 and top 90.
        int scanSize = (int) (Math.min(width, height) * 0.75);
        int left = (width - scanSize) / 2;
        int top = (height - scanSize) / 2;
        if(frameRect != null){
            Rect copyRect = new Rect(frameRect.left,frameRect.top,frameRect.right,frameRect.bottom);
            // previewSize is non-null here because getPreviewRect returned null otherwise. The
            // frame's top and bottom scale by the longest image side over the longest view side.
            // Only the vertical position comes from the frame; the crop stays horizontally
            // centred.
            int max = Math.max(width, height);
            float scaled =  (float) max/Math.max(previewSize.x,previewSize.y);
            copyRect.top = (int) (frameRect.top * scaled);
            copyRect.bottom = (int) (frameRect.bottom * scaled);
            // The crop starts height/14 above the scaled frame top, clamped at 0, and is used only
            // if the whole square still fits. With view 1080x2340, image 1280x720 and frame top
            // 300: 300*0.547 = 164, minus 51 gives 113, and 113 + 540 <= 720, so top is 113. A
            // frame top of 600 gives 277 + 540 > 720, so the centred 90 is kept.
            float scanAreaDiff = height / 14.0f;
            if (copyRect.top > scanAreaDiff) {
                copyRect.top = copyRect.top - (int) scanAreaDiff;
            }
            if (copyRect.top < 0) {
                copyRect.top = 0;
            }
            if ((copyRect.top + scanSize) <= height) {
                top = copyRect.top;
            }
        }
        ScanLog.info("ScanSize","top:" + top + "scanSizeHeight" + scanSize + "height:" + height);
        return new CroppedLuminanceSource(data, width, height, left, top, scanSize, scanSize, false);
    }
}
