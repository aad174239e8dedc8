/*
 * Positions a text label next to a chart point. setXY stores the parent width, the point raised by
 * a dimension, and a placement type, then makes the view visible and requests layout. onMeasure
 * turns these into stored bounds, and layout ignores the parent's bounds in favour of them.
 * TYPE_FIRST puts the left edge at the point, TYPE_LAST puts the right edge at the point, and
 * TYPE_MIDDLE centres the label on it.
 */
package com.huawei.parentcontrol.parent.tools.barchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

public class LineChartTextView extends TextView {
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_MIDDLE = 2;

    public static final int TYPE_LAST = 3;

    private static final int TWO = 2;

    private static final String TAG = "LineChartTextView";

    private int mParentWidth;

    private int left;

    private int top;

    private int right;

    private int bottom;

    private int indatePointX;

    private int indatePointY;

    private int indatePointType;

    public LineChartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // The arguments from the parent are discarded. The view always uses the bounds computed in
        // onMeasure.
        super.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        bottom = indatePointY;
        if (indatePointType == TYPE_FIRST) {
            left = indatePointX;
            right = Math.min(left + width, mParentWidth);
            width = right - left;
        } else if (indatePointType == TYPE_MIDDLE) {
            // The label stays symmetric about the point and shrinks rather than going off-centre.
            // At point 100 with width 300, left clamps to 0, right becomes 200 and width becomes
            // 200.
            left = Math.max(0, indatePointX - width / TWO);
            right = left + ((indatePointX - left) * TWO);
            width = right - left;
            if (right > mParentWidth) {
                right = mParentWidth;
                // At the right edge, with parent 500, point 450 and width 200, right is clamped to
                // 500 and left becomes 400, so the width is 100.
                left = mParentWidth - (mParentWidth - indatePointX) * TWO;
                width = right - left;
            }
        } else if (indatePointType == TYPE_LAST) {
            right = indatePointX;
            left = Math.max(right - width, 0);
            width = right - left;
        } else {
            // An unknown type keeps the previous left and right bounds but still reports the new
            // measured width.
            Logger.warn(TAG, "get illegal point type");
        }
        top = bottom - height;
        setMeasuredDimension(width, height);
    }

    public void setXY(int parentWidth, int pointX, int pointY, int pointType) {
        mParentWidth = parentWidth;
        indatePointX = pointX;
        indatePointY = pointY;
        int distance = getResources().getDimensionPixelSize(R.dimen.text_near_to_point);
        indatePointY -= distance;
        indatePointType = pointType;
        setVisibility(VISIBLE);
        requestLayout();
    }
}
