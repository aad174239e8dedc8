/*
 * Builds a square group icon from the app icons of up to four packages. buildGroupBitmapDrawable
 * and buildGroupIcon resolve each package name to a Drawable through getDrawableByPackage and turn
 * it into a Bitmap in createBitmapIcons. They then pass that list, with sizes converted by dip2px,
 * to generateGroupBitmap. That method paints a faint rounded background and lays the scaled icons
 * out in a pattern chosen by how many there are. generateGroupBitmap is public and can also be
 * called directly with ready bitmaps and pixel sizes. The class keeps no state, and each call
 * creates new bitmaps.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.barchart.BarChartUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组图标生成工具
 *
 */
public class GroupBitmapUtils {
    private static final String TAG = "GroupBitmapUtils";

    //背景边长
    private static final int TARGET_IMAGE_SIZE = 48;

    //边距宽
    private static final int SMALL_IMAGE_MARGIN = 4;

    //单色背景圆角
    private static final int RADIUS = 8;

    //图标最大数量
    private static final int ICON_SIZE = 4;

    //平分
    private static final float AVERAGE = 2.0f;

    //背景alpha通道值
    private static final float ALPHA_COMPONENT = 0.05f;

    /**
     * Three margins fit across the canvas: the left edge, the gap between the two columns and the
     * right edge. buildGroupIcon subtracts all three before halving what is left.
     */
    private static final int MARGIN_COUNT = 3;

    private static final int GROUP_BITMAP_COUNT_ONE = 1;

    private static final int GROUP_BITMAP_COUNT_TWO = 2;

    private static final int GROUP_BITMAP_COUNT_THREE = 3;

    private GroupBitmapUtils() {
    }

    /**
     * 生成群组Drawable
     *
     * @param context 上下文环境
     * @param iconList 图标列表
     * @return 群组Drawable
     */
    public static BitmapDrawable buildGroupBitmapDrawable(Context context, List<String> iconList) {
        if (context == null || iconList == null) {
            Logger.warn(TAG, "buildGroupBitmapDrawable-> get null parameters.");
            return null;
        }

        Bitmap bitmap = buildGroupIcon(context, iconList);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 创建图标
     *
     * @param context 上下文环境
     * @param iconList 列表
     * @return 图标
     */
    public static Bitmap buildGroupIcon(Context context, List<String> iconList) {
        if (context == null || iconList == null) {
            Logger.warn(TAG, "buildGroupIcon-> get null parameters.");
            return null;
        }

        List<Bitmap> iconSources = createBitmapIcons(context, iconList);
        int targetImageLength = BarChartUtils.dip2px(context, TARGET_IMAGE_SIZE);
        int smallImageMargin = BarChartUtils.dip2px(context, SMALL_IMAGE_MARGIN);
        // If dip2px yields 48 and 4, each small icon is (48 - 3 * 4) / 2 = 18 pixels, so two icons
        // plus three margins fill the 48-pixel side exactly; integer division drops any odd
        // leftover pixel.
        int smallImageLength = (targetImageLength - MARGIN_COUNT * smallImageMargin) / GROUP_BITMAP_COUNT_TWO;
        int round = BarChartUtils.dip2px(context, RADIUS);
        return generateGroupBitmap(iconSources, targetImageLength, smallImageLength, smallImageMargin, round);
    }

    /**
     * 生成群组的图标
     *
     * @param context 上下文
     * @param packageNameList 应用图标
     * @return 图标
     */
    private static List<Bitmap> createBitmapIcons(Context context, List<String> packageNameList) {
        List<Bitmap> sourceIcons = new ArrayList<>();
        Drawable icon;
        int count = packageNameList.size();
        // Only the first four entries are examined. An empty name among them is skipped, not
        // replaced by a later entry, so five names with an empty second one give three icons.
        if (count > ICON_SIZE) {
            count = ICON_SIZE;
        }
        for (int i = 0; i < count; i++) {
            String packageName = packageNameList.get(i);
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            icon = getDrawableByPackage(context, packageName);
            if (icon instanceof BitmapDrawable) {
                sourceIcons.add(((BitmapDrawable) icon).getBitmap());
            } else if (icon instanceof AdaptiveIconDrawable) {
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                sourceIcons.add(bitmap);
            } else {
                // Other drawable types are logged and left out, which makes the group smaller.
                Logger.error(TAG, "unknown drawable:" + icon);
            }
        }
        return sourceIcons;
    }

    /**
     * 拼接图片
     *
     * @param sources 源图片
     * @param canvasSize 画布尺寸
     * @param smallImageSize 图标尺寸
     * @param smallImageMargin 图标之间的外边框宽度
     * @param radius 单色背景的圆角大小
     * @return 应用群组图标
     */
    public static Bitmap generateGroupBitmap(List<Bitmap> sources, int canvasSize, int smallImageSize,
        int smallImageMargin, int radius) {
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        Bitmap collectBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collectBitmap);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at 5% alpha, painted as a rounded rect over the whole canvas before any icon is
        // drawn.
        bitmapPaint.setColor(Color.argb(ALPHA_COMPONENT, 0.0f, 0.0f, 0.0f));
        RectF rectF = new RectF(0.0f, 0.0f, canvasSize, canvasSize);
        canvas.drawRoundRect(rectF, radius, radius, bitmapPaint);
        int size = sources.size();
        for (int index = 0; index < size; index++) {
            Bitmap source = sources.get(index);
            // Each source is centre-cropped and scaled to a smallImageSize square. A null
            // thumbnail ends the whole group with a null result.
            source = ThumbnailUtils.extractThumbnail(source, smallImageSize, smallImageSize);
            if (source == null) {
                return source;
            }
            if (size == GROUP_BITMAP_COUNT_ONE) {
                return sources.get(0);
            }
            float x;
            float y;
            // With the 48/4/18 example, two icons sit on the vertical middle at y = 15 with x = 4
            // and 26. Three icons put the first centred on top at (15, 4) and the others at (4,
            // 26) and (26, 26). Four icons fill a 2x2 grid at x 4 or 26 and y 4 or 26.
            if (size != GROUP_BITMAP_COUNT_TWO) {
                if (size != GROUP_BITMAP_COUNT_THREE) {
                    x = smallImageMargin + ((smallImageSize + smallImageMargin) * (index % GROUP_BITMAP_COUNT_TWO));
                    y = smallImageMargin;
                    if (index >= GROUP_BITMAP_COUNT_TWO) {
                        y = smallImageMargin * AVERAGE + smallImageSize;
                    }
                } else if (index == 0) {
                    x = (canvasSize - smallImageSize) / AVERAGE;
                    y = smallImageMargin;
                } else {
                    x = smallImageMargin * index + (index - 1) * smallImageSize;
                    y = smallImageMargin * AVERAGE + smallImageSize;
                }
            } else {
                y = (canvasSize - smallImageSize) / AVERAGE;
                x = smallImageMargin + ((smallImageSize + smallImageMargin) * index);
            }
            RectF rect = new RectF(x, y, x + smallImageSize, y + smallImageSize);
            // The null source rect draws the whole thumbnail, and the destination rect has the
            // same size, so no further scaling happens.
            canvas.drawBitmap(source, null, rect, null);
        }
        return collectBitmap;
    }

    /**
     * Tries sources in order: the installed app's icon from PackageManager, then an icon stored by
     * AppListDbHelper for the package, then the bundled default_app_icon. A package that is not
     * installed can therefore still get a picture.
     */
    private static Drawable getDrawableByPackage(Context context, String packageName) {
        Drawable icon = null;
        PackageManager manager = context.getPackageManager();
        try {
            icon = manager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "getDrawableByPackage -> NameNotFoundException");
        }

        if (icon == null) {
            icon = AppListDbHelper.getInstance().queryAppIcon(packageName);
        }

        if (icon == null) {
            icon = context.getDrawable(R.drawable.default_app_icon);
        }

        return icon;
    }
}
