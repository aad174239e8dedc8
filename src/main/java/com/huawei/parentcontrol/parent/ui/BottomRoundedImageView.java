/*
 * Clips this image view so that only its bottom two corners are rounded, then lets the inherited
 * image drawing run inside that shape. Each draw rebuilds a path over the view's current width and
 * height, with a 14 dp radius converted to pixels on the bottom corners. The rectangle and path
 * objects are reused from one draw to the next.
 */
package com.huawei.parentcontrol.parent.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.BitmapUtils;

/**
 * 底部圆角的ImageView
 *
 */
public class BottomRoundedImageView extends AppCompatImageView {
    // 日志TAG
    private static final String TAG = "BottomRoundedImageView";

    // 圆角度数
    private static final int REMOTE_POSITION_CARD_RADIUS = 14;

    // 上下文对象
    private Context mContext;

    // 圆角矩形区域对象
    private RectF mRect = new RectF();

    // 路径对象，用于绘制圆角矩形
    private Path mPath = new Path();

    public BottomRoundedImageView(Context context) {
        super(context);
        mContext = context;
    }

    public BottomRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BottomRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null canvas is only logged, and nothing is drawn.
        if (canvas == null) {
            Logger.error(TAG,"onDraw -> canvas is null");
        } else {
            int width = getWidth();
            int height = getHeight();

            mRect.left = 0;
            mRect.bottom = height;
            mRect.right = width;
            mRect.top = 0;
            // addRoundRect reads eight values, an x and a y radius for each corner in the order
            // top-left, top-right, bottom-right, bottom-left, so the four zeros keep the top
            // square and the last four round the bottom.
            float[] rids = new float[]{0, 0, 0, 0,
                BitmapUtils.dpToInt(mContext, REMOTE_POSITION_CARD_RADIUS),
                BitmapUtils.dpToInt(mContext, REMOTE_POSITION_CARD_RADIUS),
                BitmapUtils.dpToInt(mContext, REMOTE_POSITION_CARD_RADIUS),
                BitmapUtils.dpToInt(mContext, REMOTE_POSITION_CARD_RADIUS)};
            // Reset drops the shape from the previous draw; without it each frame would add
            // another rectangle to the same path.
            mPath.reset();
            mPath.addRoundRect(mRect, rids, Path.Direction.CW);
            // The clip must be set before super.onDraw so that image pixels outside the rounded
            // shape are discarded.
            canvas.clipPath(mPath);
            super.onDraw(canvas);
        }
    }
}
