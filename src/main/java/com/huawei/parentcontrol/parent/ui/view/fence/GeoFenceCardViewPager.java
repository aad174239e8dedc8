/*
 * Sizes a ViewPager to its tallest page instead of letting it fill the available height: every
 * child is measured with an unspecified height, the largest measured height is kept, and that
 * height plus DP_16 converted through BitmapUtils.dpToInt is passed to ViewPager as an exact
 * height.
 */
package com.huawei.parentcontrol.parent.ui.view.fence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.parentcontrol.parent.utils.BitmapUtils;

/**
 * card viewpager adaptive
 *
 */
public class GeoFenceCardViewPager extends ViewPager {
    private static final int DP_16 = 16;

    private Context mContext;

    public GeoFenceCardViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public GeoFenceCardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width keeps the parent's constraint; e.g. pages of 200 and 240 px with a 48 px extra
            // yield an exact height of 288 px.
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height +
                BitmapUtils.dpToInt(mContext, DP_16), MeasureSpec.EXACTLY));
    }
}
