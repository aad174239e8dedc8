/*
 * Builds a list section header in code: a FrameLayout holding a full-width divider 8dp tall at the
 * top and, anchored to the bottom, a horizontal LinearLayout that wraps a single title TextView
 * with a 16dp start margin and an 8dp bottom margin. The title text and an optional pixel text
 * size come from the SubHeader styleable attributes. Every constructor ends in the three-argument
 * one, which calls init once after the superclass is set up, so the child views are added exactly
 * once per instance.
 */
package com.huawei.parentcontrol.parent.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.parentcontrol.parent.R;

/**
 * This is a top view included in list view which contains the separate line and title.
 *
 */
public class SubHeader extends FrameLayout {
    public SubHeader(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before the cast truncates; e.g.
     * density 2.75 and 8dp gives 22.5, which becomes 22.
     */
    private int dp2px(Context context, int dpValue) {
        return (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        final TypedArray sh = context.obtainStyledAttributes(attrs, R.styleable.SubHeader);
        // styleable index 1: title text size, index 0: title
        int titleTextSize = sh.getDimensionPixelSize(1, 0);
        String title = sh.getString(0);
        // Recycled right after both values are read; the TypedArray must not be used after this
        // point.
        sh.recycle();
        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.list_section_divider_emui);
        addView(divider, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                dp2px(context, 8)));
        TextView titleView = new TextView(context);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Zero is the default when the attribute is absent, so in that case the TextView keeps its
        // own size; the value is already in pixels, hence COMPLEX_UNIT_PX.
        if (titleTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        LinearLayout subTitleLayout = new LinearLayout(context);
        subTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams subTitleParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.setMargins(dp2px(context, 16), 0, 0, dp2px(context, 8));
        subTitleLayout.addView(titleView, subTitleParams);
        addView(subTitleLayout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public SubHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
