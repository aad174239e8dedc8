// Stand-in for the vendor UI kit's HwBubbleLayout: a FrameLayout drawn as a plain rounded box
// with a small arrow below it that points at what the bubble is about. The arrow sits a given
// distance from the start or the end edge of the box.
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    /**
     * The arrow position counts from the left edge.
     */
    private static final int ARROW_FROM_LEFT = 1;

    /**
     * The arrow position counts from the right edge.
     */
    private static final int ARROW_FROM_RIGHT = 2;

    private static final float BUBBLE_RADIUS_DP = 8f;

    private static final float ARROW_WIDTH_DP = 12f;

    private static final float ARROW_HEIGHT_DP = 6f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path mPath = new Path();

    private final RectF mRect = new RectF();

    private int mBubbleRadius;

    private int mArrowWidth;

    private int mArrowHeight;

    private int mArrowPosition;

    private int mArrowStartLocation = ARROW_FROM_LEFT;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mBubbleRadius = Math.round(BUBBLE_RADIUS_DP * density);
        mArrowWidth = Math.round(ARROW_WIDTH_DP * density);
        mArrowHeight = Math.round(ARROW_HEIGHT_DP * density);
        mArrowPosition = mBubbleRadius;
        // Light grey: shows against a white screen and keeps dark text readable.
        mPaint.setColor(0xFFE0E0E0);
        mPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        // Room for the arrow below the content.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + mArrowHeight);
    }

    /**
     * Corner radius of the box, in pixels.
     */
    public int getBubbleRadius() {
        return mBubbleRadius;
    }

    /**
     * Distance in pixels from the chosen edge (see setArrowStartLocation) to the near side of the
     * arrow.
     */
    public void setArrowPosition(int position) {
        mArrowPosition = position;
        invalidate();
    }

    /**
     * Which edge the arrow position counts from: 1 the left edge, 2 the right edge.
     */
    public void setArrowStartLocation(int location) {
        mArrowStartLocation = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float boxBottom = getHeight() - mArrowHeight;
        mRect.set(0, 0, width, boxBottom);
        mPath.reset();
        mPath.addRoundRect(mRect, mBubbleRadius, mBubbleRadius, Path.Direction.CW);
        float arrowLeft;
        if (mArrowStartLocation == ARROW_FROM_RIGHT) {
            arrowLeft = width - mArrowPosition - mArrowWidth;
        } else {
            arrowLeft = mArrowPosition;
        }
        arrowLeft = Math.max(0, Math.min(arrowLeft, width - mArrowWidth));
        mPath.moveTo(arrowLeft, boxBottom);
        mPath.lineTo(arrowLeft + mArrowWidth, boxBottom);
        mPath.lineTo(arrowLeft + mArrowWidth / 2f, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
