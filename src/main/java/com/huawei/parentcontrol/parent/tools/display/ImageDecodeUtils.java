/*
 * Converts drawables to bitmaps and icons, and builds map marker images. getMarkBitmap chains the
 * others: it turns the background drawable into a bitmap, crops the avatar to a round square with
 * createBitmap, then centres that on a copy of the background with drawBitmap. Bitmaps passed in
 * are not drawn on; results are new bitmaps, except that drawableToBitamp may hand back the
 * drawable's own bitmap and the invalid-parameter paths return their input.
 */
package com.huawei.parentcontrol.parent.tools.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 图片转换、裁剪和合成工具类
 */
public class ImageDecodeUtils {
    private static final String TAG = "ImageDecodeUtils";

    private ImageDecodeUtils() {
    }

    /**
     * Drawable转换为Bitmap
     *
     * @param drawable drawable
     * @return bitmap, drawable为空时返回null
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable == null) {
            Logger.error(TAG, "drawableToBitamp -> drawable is null");
            return null;
        }
        // The bitmap is returned as it is, not copied, so it stays shared with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, as a plain colour drawable does; clamping to
        // 1 gives a 1x1 bitmap instead of an exception from Bitmap.createBitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Changes the drawable's bounds as a side effect, which a caller still using the drawable
        // will see.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Drawable转换为通知使用的Icon
     *
     * @param drawable drawable
     * @return icon
     */
    public static Icon drawableToIcon(Drawable drawable) {
        // A null drawable gives a null icon rather than an exception.
        Bitmap bitmap = drawableToBitamp(drawable);
        if (bitmap == null) {
            return null;
        }
        return Icon.createWithBitmap(bitmap);
    }

    /**
     * 生成地图上带头像的标记图
     *
     * @param context 上下文
     * @param bitmap 头像
     * @param isPop true使用气泡背景, false使用历史位置背景
     * @return 标记图
     */
    public static Bitmap getMarkBitmap(Context context, Bitmap bitmap, boolean isPop) {
        // Without a context no background can be loaded, so the avatar comes back unchanged, or
        // null.
        if (context == null || bitmap == null) {
            Logger.error(TAG, "getMarkBitmap -> invalid params");
            return bitmap;
        }
        Drawable background = context.getDrawable(isPop ? R.drawable.ic_pop_background : R.drawable.png_position_2);
        Bitmap backgroundBitmap = drawableToBitamp(background);
        // The avatar is cropped to this one size for both the bubble and the history background.
        int size = context.getResources().getDimensionPixelSize(R.dimen.map_mark_icon_pop_size);
        Bitmap rounded = createBitmap(context, bitmap, size, true);
        // A missing background drawable leaves just the round avatar as the marker.
        if (backgroundBitmap == null) {
            return rounded;
        }
        int top = context.getResources().getDimensionPixelSize(R.dimen.map_mark_icon_top_spec_parameter);
        return drawBitmap(backgroundBitmap, rounded, top);
    }

    /**
     * 把图片缩放为指定大小的正方形
     *
     * @param context 上下文
     * @param bitmap 原图
     * @param sizePx 边长(px)
     * @param isRound 是否裁剪为圆形
     * @return 新图片
     */
    public static Bitmap createBitmap(Context context, Bitmap bitmap, int sizePx, boolean isRound) {
        // A zero or negative size would make Bitmap.createBitmap throw, so the input is returned
        // instead.
        if (bitmap == null || sizePx <= 0) {
            Logger.error(TAG, "createBitmap -> invalid params");
            return bitmap;
        }
        Bitmap target = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        // Scales the shorter side to sizePx and centres the longer one, so the picture is cropped, not stretched.
        float scale = (float) sizePx / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // e.g. a 200x100 avatar with sizePx 50: scale is 0.5, the scaled picture is 100x50, and
        // the shift is (-25, 0), so 25 px are cut from each side.
        matrix.postTranslate((sizePx - bitmap.getWidth() * scale) / 2f, (sizePx - bitmap.getHeight() * scale) / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (isRound) {
            // CLAMP would repeat edge pixels, but after the centre crop the scaled picture covers
            // the whole square, so the circle never reaches them.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = sizePx / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return target;
    }

    /**
     * 把前景图水平居中画在背景图上
     *
     * @param background 背景图
     * @param foreground 前景图
     * @param topPx 前景图距背景图顶部的距离(px)
     * @return 合成后的新图片
     */
    public static Bitmap drawBitmap(Bitmap background, Bitmap foreground, int topPx) {
        if (background == null) {
            return foreground;
        }
        // A mutable ARGB_8888 copy is drawn on so the background passed in is left as it was.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (foreground == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        // e.g. a 120 px wide background and an 80 px wide foreground give left 20; a wider
        // foreground gets a negative left and is cut on both sides.
        float left = (result.getWidth() - foreground.getWidth()) / 2f;
        canvas.drawBitmap(foreground, left, topPx, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
