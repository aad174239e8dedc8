/*
 * Fits two TextViews side by side in a LinearLayout by shrinking one of them. resetUltraLongLayout
 * reads changeView's current text size and starts refreshLayout one sp below it. Each posted pass
 * compares widths and does one of three things: it sets a max width, it shrinks the text one sp
 * and posts another pass, or it hands off to setViewMaxWidth, which posts a
 * LayoutWidthAdjustRunnable.
 */
package com.huawei.parentcontrol.parent.utils;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 容器工具类
 *
 */
public class LayoutUtils {
    /**
     * LayoutUtils的日志标记
     */
    private static final String TAG = "LayoutUtils";

    /**
     * 最小宽度的比例
     */
    private static final int PROPPRTIONS = 3;

    /**
     * 需要设置的最小字号
     */
    private static final int MIN_TEXT_SIZE = 9;

    private LayoutUtils() {
    }

    /**
     * view等比例显示: 最多获取父层布局1/3的最大长度
     *
     * @param linearLayout 需要设置字号的view的父view
     * @param defaultView 父布局下另一个view
     * @param changeView 需要设置字号的view
     */
    public static void resetUltraLongLayout(final LinearLayout linearLayout, final TextView defaultView,
            final TextView changeView) {
        if (linearLayout == null || defaultView == null || changeView == null) {
            Logger.error(TAG, "resetUltraLongLayout --> layout or view is null");
            return;
        }
        int defaultLeftTextSize = BitmapUtils.pxToSp(GlobalContext.getContext(), changeView.getTextSize());
        refreshLayout(linearLayout, defaultView, changeView, defaultLeftTextSize - 1);
    }

    private static void refreshLayout(final LinearLayout linearLayout, final TextView defaultView,
            final TextView changeView, final int defaultLeftTextSize) {
        if (linearLayout == null || defaultView == null || changeView == null) {
            Logger.error(TAG, "refreshLayout --> linearLayout or view is null");
            return;
        }
        // Deferred with post, so the widths are read when the layout's message queue runs this
        // pass, not during the caller's work.
        linearLayout.post(() -> {
            int layoutWidth = linearLayout.getWidth();
            int defaultViewWidth = defaultView.getWidth();

            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is what the text wants
            // at its current size, not its clipped on-screen width.
            changeView.measure(0, 0);
            int changeViewWidth = changeView.getMeasuredWidth();
            // Example: a 900 px layout gives a 300 px cap for changeView and 600 px for the other
            // view, so a 500 px defaultView leaves changeView a max width of 400.
            int enableMaxChangeViewWidth = layoutWidth / PROPPRTIONS;
            int enableMaxTemp = layoutWidth - enableMaxChangeViewWidth;

            // 如果defaultView小于等于父布局宽度的2/3，直接设置
            if (defaultViewWidth <= enableMaxTemp) {
                changeView.setMaxWidth(layoutWidth - defaultViewWidth);
                return;
            }

            // 小于最小字号不处理,属于极端情况
            if (defaultLeftTextSize < MIN_TEXT_SIZE) {
                setViewMaxWidth(linearLayout, defaultView, changeView);
                return;
            }

            // changeView显示区域小于实际区域，且上面的字号还可以继续缩小
            if (changeViewWidth > enableMaxChangeViewWidth) {
                // Each shrink posts a new pass one sp smaller. At MIN_TEXT_SIZE the shrinking
                // stops and the final width adjustment takes over.
                changeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultLeftTextSize);
                if (defaultLeftTextSize == MIN_TEXT_SIZE) {
                    setViewMaxWidth(linearLayout, defaultView, changeView);
                } else {
                    refreshLayout(linearLayout, defaultView, changeView, defaultLeftTextSize - 1);
                }
                return;
            }
            setViewMaxWidth(linearLayout, defaultView, changeView);
        });
    }

    private static void setViewMaxWidth(LinearLayout linearLayout, TextView defaultView, TextView changeView) {
        if (linearLayout == null || defaultView == null || changeView == null) {
            Logger.error(TAG, "setViewMaxWidth --> layout or view is null");
            return;
        }
        linearLayout.post(new LayoutWidthAdjustRunnable(linearLayout, changeView, defaultView));
    }
}
