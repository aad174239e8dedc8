/*
 * Static helpers for bitmaps and dimensions: downloading an image over HTTP, caching it as a PNG
 * in the app's private files directory, and showing it as a round drawable. It also draws text or
 * a vector drawable into a bitmap, converts units and sets card-style backgrounds for list rows.
 * Whether a file is cached is recorded in SharedPreferences under "image_cache_" plus the file
 * name; the flag is set only after cacheBitmap returns true, and loadImg checks the flag before
 * reading the file. Downloads run on MyThreadPool, and showAsRound posts its ImageView updates
 * through View.post so they run on the UI thread.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理工具
 */
public class BitmapUtils {
    public static final String FILE_ACCOUNT_CHILD_ICON = "account_image.png";
    private static final String TAG = "BitmapUtils";
    /**
     * PNG compression is lossless, so this quality value does not change the written image.
     */
    private static final int QUALITY = 100;
    /**
     * Returned by the conversion helpers when the context is null.
     */
    private static final int INVAILD = -1;
    private static final int HALF = 2;
    private static final float PARA = 0.5f;

    private BitmapUtils() {
    }

    /**
     * 缓存到本地文件
     *
     * @param context  上下文
     * @param imageUrl 网络图片下载地址
     * @param fileName 保存在本地的文件名
     */
    public static void cacheBitmap(Context context, final String imageUrl, final String fileName) {
        if (context == null || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(fileName)) {
            Logger.error(TAG, "cacheBitMap get invalid params");
            return;
        }
        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<Integer>() {
            @Override
            public Integer run() {
                // loadFromUrl returns null on any failure; cacheBitmap then returns false, so the
                // cached flag is not set.
                Bitmap bitmap = loadFromUrl(imageUrl);
                if (cacheBitmap(context, bitmap, fileName)) {
                    setBitmapCached(context, fileName, true);
                }
                return 0;
            }
        }, null);
    }

    /**
     * dp2px
     *
     * @param context 上下文
     * @param dp      dp值
     * @return 像素值
     */
    public static int dpToInt(Context context, int dp) {
        if (context == null) {
            Logger.error(TAG, "dpToInt -> context is null");
            return INVAILD;
        }
        // applyDimension multiplies by the screen density and the cast truncates. Example: 5dp at
        // density 2.75 gives 13.75, returned as 13.
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        context.getResources().getDisplayMetrics());
    }

    /**
     * 获取画有正方形和文字的位图
     *
     * @param context        上下文
     * @param textSizeResID  字体大小资源ID
     * @param textColor      字体颜色
     * @param text           内容
     * @return 位图实例
     */
    public static Bitmap getBitmapAndText(Context context, int textSizeResID, int textColor, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            Logger.warn(TAG, "getBitmap failed. null parameters");
            return null;
        }
        Resources resources = context.getResources();
        // 加载背景位图
        Bitmap srcBitmap = BitmapFactory.decodeResource(resources, R.drawable.transparent_background);
        if (null == srcBitmap) {
            return srcBitmap;
        }
        // Decoded resources are immutable, so a mutable copy is made for the Canvas; a null config
        // falls back to ARGB_8888.
        Bitmap bitmap = srcBitmap.copy(srcBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : srcBitmap.getConfig(), true);
        // 准备画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(resources.getDimensionPixelSize(textSizeResID));
        // 获取字符串显示范围，宽存到bounds.width()中，高存到bounds.height()中
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // 运算获得字符串左下角坐标（x，y），保证字符串居中显示
        float x = (bitmap.getWidth() - bounds.width()) / HALF - bounds.left;
        // The baseline is placed at the text's bounds height, which puts the text against the top
        // edge of the bitmap.
        float y = bounds.height();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * getBitmapByVector
     *
     * @param context 上下文
     * @param id      id
     * @return bitmap
     */
    public static Bitmap getBitmapByVector(Context context, int id) {
        if (context == null) {
            return null;
        }
        Drawable vectorDrawable = context.getDrawable(id);
        Bitmap bitmap = null;
        if (null != vectorDrawable) {
            // The drawable must report a positive intrinsic width and height, because
            // Bitmap.createBitmap rejects zero or negative sizes.
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 从本地文件缓存加载位图
     *
     * @param context  上下文
     * @param fileName 图片文件名
     * @return 位图实例
     */
    public static Bitmap getBitmapFromCache(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // An empty name gives the default placeholder resource. Otherwise the file is decoded from
        // getFilesDir, where cacheBitmap writes; a missing or unreadable file gives null.
        return TextUtils.isEmpty(fileName)
                ? BitmapFactory.decodeResource(context.getResources(), R.drawable.account_image_null)
                : BitmapFactory.decodeFile(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
    }

    /**
     * 是否已经有本地图片缓存
     *
     * @param context  上下文
     * @param fileName 对应图片的文件名
     * @return 结果
     */
    public static boolean isBitmapCached(Context context, String fileName) {
        return SharedPreferencesUtils.getBooleanValue(context, "image_cache_" + fileName);
    }

    private static Bitmap loadFromUrl(String imageUrl) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it lands
            // in the same catch and yields null; decodeStream also returns null for data that is
            // not an image.
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true); // 允许输入
            conn.connect();
            in = conn.getInputStream(); // 获取图片流数据
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.error(TAG, "loadFromUrl IOException");
        } finally {
            CloseUtils.close(in);
        }
        return bitmap;
    }

    /**
     * 加载网络图片
     *
     * @param context     上下文
     * @param imageView   图片视图
     * @param fileName    图片文件名
     * @param imageUrl    图片地址
     * @return 图片处理结果，true为成功
     */
    public static boolean loadImg(final Context context, final ImageView imageView,
                                  final String fileName, final String imageUrl) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            Logger.error(TAG, "loadImg get invalid params");
            return false;
        }
        // The SharedPreferences flag is checked first, and the file is read only when the flag
        // says it exists.
        if (isBitmapCached(context, fileName)) {
            Bitmap bitmap = getBitmapFromCache(context, fileName);
            if (bitmap == null) {
                Logger.warn(TAG, "is bitmap cached ? it is get null, please check");
                // The flag is set but the file is missing or unreadable. Clearing it makes the
                // recursive call take the download branch, so the recursion goes only one level
                // deep; the method still returns false even though a download was queued.
                setBitmapCached(context, fileName, false);
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImg(context, imageView, fileName, imageUrl);
                }
                return false;
            }
            showAsRound(context, imageView, bitmap);
        } else {
            if (TextUtils.isEmpty(imageUrl)) {
                Logger.error(TAG, "loadImg get invalid url");
                return false;
            }
            // The download, display and caching run off the calling thread; showAsRound gets a
            // null bitmap when the download fails and handles that case itself.
            MyThreadPool.getInstance().submit(new MyThreadPool.IJob<Integer>() {
                @Override
                public Integer run() {
                    Bitmap bitmap = loadFromUrl(imageUrl);
                    showAsRound(context, imageView, bitmap);
                    if (cacheBitmap(context, bitmap, fileName)) {
                        setBitmapCached(context, fileName, true);
                    }
                    return 0;
                }
            }, null);
        }
        // True means the image came from the cache or a download was queued, not that the download
        // succeeded.
        return true;
    }

    /**
     * px2sp
     *
     * @param context 上下文
     * @param spValue 像素值
     * @return sp值
     */
    public static int pxToSp(final Context context, final float spValue) {
        if (context == null) {
            Logger.error(TAG, "pxToSp --> context is null");
            return INVAILD;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest whole value. Example: 44px at
        // scaledDensity 3 gives 14.67 + 0.5 = 15.17, returned as 15.
        return (int) (spValue / fontScale + PARA);
    }

    /**
     * 设置背景
     *
     * @param view     设置目标的视图
     * @param count    资源个数
     * @param position 索引
     * @param resId    资源ID
     */
    public static void setBackground(View view, int count, int position, int resId) {
        if (view == null) {
            Logger.error(TAG, "setBackground get null view");
            return;
        }
        // position must lie in [0, count - 1]; a count of 0 or less rejects every position.
        if (position < 0 || position > count - 1) {
            Logger.warn(TAG, "setBackground get invalid params");
            return;
        }
        int resHeight = 0;
        try {
            // A missing resource leaves resHeight at 0, so the first three cases below change only
            // the background, not the height or padding.
            resHeight = view.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            Logger.error(TAG, "setBackground resource not found:" + resId);
        }
        int height = view.getResources().getDimensionPixelSize(R.dimen.padding_s);

        // Example with resHeight 48 and padding_s 8: a single card gets minimum height 64 and
        // padding 8 at top and bottom; a top card gets 56 with top padding 8; a bottom card gets
        // 56 with bottom padding 8.
        if (count == 1) {
            if (resHeight > 0) {
                view.setMinimumHeight(resHeight + height + height);
                view.setPadding(view.getPaddingStart(), height, view.getPaddingEnd(), height);
            }
            view.setBackgroundResource(R.drawable.card_style);
        } else if (position == 0) {
            if (resHeight > 0) {
                view.setMinimumHeight(resHeight + height);
                view.setPadding(view.getPaddingStart(), height, view.getPaddingEnd(), 0);
            }
            view.setBackgroundResource(R.drawable.card_style_top);
        } else if (position == count - 1) {
            if (resHeight > 0) {
                view.setMinimumHeight(resHeight + height);
                view.setPadding(view.getPaddingStart(), 0, view.getPaddingEnd(), height);
            }
            view.setBackgroundResource(R.drawable.card_style_bottom);
        } else {
            // Middle rows always lose their vertical padding and keep their current minimum
            // height, whatever resHeight is.
            view.setBackgroundResource(R.drawable.card_style_middle);
            view.setPadding(view.getPaddingStart(), 0, view.getPaddingEnd(), 0);
        }
    }

    /**
     * 设置位图缓存状态
     *
     * @param context  上下文
     * @param fileName 图片文件名
     * @param flag     缓存状态
     */
    public static void setBitmapCached(Context context, String fileName, boolean flag) {
        SharedPreferencesUtils.setBooleanValue(context, "image_cache_" + fileName, flag);
    }

    /**
     * 将图片处理成圆形显示
     *
     * @param context   上下文
     * @param imageView 图片视图
     * @param bitmap    位图实例
     */
    public static void showAsRound(final Context context, final ImageView imageView, Bitmap bitmap) {
        if (context == null || imageView == null) {
            Logger.error(TAG, "showAsRound get invalid params");
            return;
        }
        if (bitmap == null) {
            // A null bitmap posts AccountImageResetRunnable in place of a round image.
            imageView.post(new AccountImageResetRunnable(imageView));
            Logger.warn(TAG, "showAsRound bitmap is null");
            return;
        }
        final Drawable drawable = CommonUtils.createRoundPhotoDrawable(context,
                context.getResources(), bitmap);
        if (drawable == null) {
            Logger.warn(TAG, "showAsRound drawable is null");
            // If CommonUtils cannot build the round drawable, AccountImageDefaultRunnable is
            // posted.
            imageView.post(new AccountImageDefaultRunnable(imageView));
            return;
        }
        // The drawable is built on the calling thread, and only setImageDrawable is posted to the
        // view's queue.
        imageView.post(() -> imageView.setImageDrawable(drawable));
    }

    /**
     * cache bitmap
     *
     * @param context  上下文
     * @param bitmap   位图实例
     * @param fileName 图片文件名
     * @return 处理结果
     */
    public static boolean cacheBitmap(Context context, Bitmap bitmap, String fileName) {
        if (context == null || bitmap == null || TextUtils.isEmpty(fileName)) {
            Logger.error(TAG, "cacheBitMap get invalid params");
            return false;
        }
        OutputStream outputStream = null;
        try {
            // MODE_PRIVATE writes into getFilesDir, which is the directory getBitmapFromCache
            // reads, and any existing file with this name is replaced.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, outputStream);
            outputStream.flush();
            // Only the first character of the file name is logged; it exists because empty names
            // were rejected above.
            Logger.warn(TAG, "cacheBitmap bitmap success:" + fileName.charAt(0));
        } catch (IOException e) {
            Logger.debug(TAG, "hava error on child picture save IOException");
            return false;
        } finally {
            // A failure while closing the stream is only logged, and the method still returns
            // true.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.debug(TAG, "io instream close error on save photo");
                }
            }
        }
        return true;
    }

}
