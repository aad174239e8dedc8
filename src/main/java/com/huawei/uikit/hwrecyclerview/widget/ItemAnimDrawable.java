/*
 * Bitmap drawable that paints an item snapshot with its own clip, offset and scale. Drawing clips
 * the canvas from the clip origin to the canvas's far edges, moves to the clip origin plus the
 * offset, applies the scale and draws the bitmap. It restores the canvas afterwards, so these
 * transforms do not carry over into later drawing.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

class ItemAnimDrawable extends BitmapDrawable {
    private static final float SHRINK_SCALE = 0.85f;
    private static final String TAG = "AnimDrawable";
    private int clipLeft;
    private int clipTop;
    private int offsetX;
    private int offsetY;
    private float scaleX;
    private float scaleY;

    ItemAnimDrawable(final Resources resources, final Bitmap bitmap, final int type) {
        super(resources, bitmap);
        this.offsetX = 0;
        this.offsetY = 0;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // Any non-zero type starts the drawable shrunk to 0.85 on both axes; type 0 keeps full
        // size until setScale changes it.
        if (type != 0) {
            this.scaleX = 0.85f;
            this.scaleY = 0.85f;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        if (canvas == null) {
            Log.e("AnimDrawable", "draw: canvas is null");
            return;
        }
        canvas.save();
        canvas.clipRect(this.clipLeft, this.clipTop, canvas.getWidth(), canvas.getHeight());
        // The clip origin is added to the offset, so the offset is measured from the clipped
        // corner rather than from the canvas origin.
        canvas.translate((float)(this.offsetX + this.clipLeft), (float)(this.offsetY + this.clipTop));
        canvas.scale(this.scaleX, this.scaleY);
        super.draw(canvas);
        canvas.restore();
    }

    void setClipOrigin(final int clipLeft, final int clipTop) {
        this.clipLeft = clipLeft;
        this.clipTop = clipTop;
    }

    void setOffset(final int offsetX, final int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    void setScale(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
