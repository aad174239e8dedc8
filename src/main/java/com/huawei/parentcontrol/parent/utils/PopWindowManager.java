/*
 * Shows a text bubble popup for a tapped chart point and works out where to place it.
 * initPopWindow must run first: it inflates the bubble layout, keeps its views in fields and
 * replaces any window still showing. Every caculate and measure method reads bubbleLayoutPopup.
 * The caculate methods take a bubble width, such as getBubbleMeasuredWidth gives, and the tapped
 * x, and return the popup's left x. Along the way they set the arrow start side and, when the
 * bubble is pinned to the chart's right edge, the arrow position.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

public class PopWindowManager {
    private static final float CHART_GROUP_SIZE = 4.0f;
    private static final float NUM_TWO = 2.0f;
    private static final float MIDDLE_POINT_POSITION = 3.0f;
    private static final String TAG = "PopWindowManager";
    private Context mContext;
    private TextView bubbleTextView;
    /**
     * Set only by initPopWindow; before that, the caculate and measure methods fail on it.
     */
    private HwBubbleLayout bubbleLayoutPopup;
    private PopupWindow popWindow = null;

    public PopWindowManager(Context context) {
        mContext = context;
    }

    /**
     * 计算气泡上的小箭头的位置
     *
     * @param bubbleWidth 气泡的宽度
     * @param locationX x坐标
     * @param entry 点击那个点
     * @param chart 柱图
     * @return 返回气泡上的小箭头的位置
     */
    public int caculateSetArrowPosition(int bubbleWidth, int locationX, Entry entry, BarChart chart) {
        if (entry == null || chart == null) {
            return locationX;
        }
        // This call also sets the arrow start side, before any right-edge pinning below.
        int locationOffSetX = caculateDayOffSetX(bubbleWidth, locationX, entry);
        // Corner allowance is (2 − √2) × 2 × bubble radius, about 1.17 times the radius; a 12 px
        // radius gives 14 px after truncation.
        int bubbleRadius = (int) ((NUM_TWO - Math.sqrt(NUM_TWO)) * NUM_TWO * bubbleLayoutPopup.getBubbleRadius());
        int arrowOffSet = SafeResource.getDimensionPixelSize(mContext, R.dimen.cs_10_dp);
        float chartGroupSize = chart.r().p() * chart.getWidth() / CHART_GROUP_SIZE;
        // If the bubble's right edge would reach or pass the chart's right edge, the bubble is
        // pinned flush right and the arrow is shifted so it still points at the tap.
        if (bubbleWidth + locationOffSetX >= chart.getWidth()) {
            int locationOffSetXRight = locationX - (chart.getWidth() - bubbleWidth);
            // Example: chart 1000, bubble 300, tap at 800 gives a pinned left of 700. The arrow
            // then sits at 100 − bubbleRadius − arrowOffSet + chartGroupSize / 2 from the bubble's
            // left.
            bubbleLayoutPopup.setArrowPosition((int) (locationOffSetXRight - bubbleRadius - arrowOffSet +
                    chartGroupSize / NUM_TWO));
            locationOffSetX = chart.getWidth() - bubbleWidth;
        }
        return locationOffSetX;
    }


    /**
     * 计算柱图日的偏移量
     *
     * @param bubbleWidth 气泡的宽度
     * @param locationX x坐标
     * @param entry 点击哪个点
     * @return 返回气泡的xy偏移量
     */
    public int caculateDayOffSetX(int bubbleWidth, int locationX, Entry entry) {
        if (entry == null) {
            return locationX;
        }
        int defaultOffSetX = SafeResource.getDimensionPixelSize(mContext, R.dimen.cs_26_dp);
        int bubbleRadius = (int) ((NUM_TWO - Math.sqrt(NUM_TWO)) * NUM_TWO * bubbleLayoutPopup.getBubbleRadius());
        int locationOffSetX;
        // When entry.g() is above 3.0, the bubble ends near the tapped x; otherwise it starts just
        // before it. The arrow start value is swapped between 1 and 2 for RTL in each branch.
        if (entry.g() > MIDDLE_POINT_POSITION) {
            if (CommonUtils.isRtlLayout()) {
                bubbleLayoutPopup.setArrowStartLocation(1);
            } else {
                bubbleLayoutPopup.setArrowStartLocation(2);
            }
            // Example: locationX 500, width 200, 3 dp as 9 px and bubbleRadius 14 give 500 − 200 −
            // 9 + 28 = 319.
            locationOffSetX = locationX - bubbleWidth - DisplayUtils.dp2px(mContext, 3) + bubbleRadius * 2;
        } else {
            if (CommonUtils.isRtlLayout()) {
                bubbleLayoutPopup.setArrowStartLocation(2);
            } else {
                bubbleLayoutPopup.setArrowStartLocation(1);
            }
            // If cs_26_dp resolves to 78 px, a tap at 500 gives a left of 422.
            locationOffSetX = locationX - defaultOffSetX;
        }
        return locationOffSetX;
    }

    /**
     * 初始化气泡
     *
     * @param content 气泡中的文本内容
     */
    public void initPopWindow(SpannableString content) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.chart_popup_window, null, false);
        bubbleLayoutPopup = (HwBubbleLayout) contentView.findViewById(R.id.bubble_layout_popup);
        bubbleTextView = (TextView) contentView.findViewById(R.id.chart_text_view);
        bubbleTextView.setText(content);
        // The earlier window is dismissed before the field is replaced; otherwise it would stay on
        // screen with no reference left to close it.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
    }


    /**
     * 计算柱图周得偏移量
     *
     * @param bubbleWidth 气泡的宽度
     * @param locationX x坐标
     * @param entry 点击哪个点
     * @return 返回气泡的xy偏移量
     */
    public int caculateAudioOffSetX(int bubbleWidth, int locationX, Entry entry) {
        // Same placement rule and arithmetic as caculateDayOffSetX, including setting the arrow
        // start side.
        if (entry == null) {
            return locationX;
        }
        int defaultOffSetX = SafeResource.getDimensionPixelSize(mContext, R.dimen.cs_26_dp);
        int bubbleOffSetX = (int) ((NUM_TWO - Math.sqrt(NUM_TWO)) * NUM_TWO * bubbleLayoutPopup.getBubbleRadius());
        int locationOffSetX;
        if (entry.g() > MIDDLE_POINT_POSITION) {
            if (CommonUtils.isRtlLayout()) {
                bubbleLayoutPopup.setArrowStartLocation(1);
            } else {
                bubbleLayoutPopup.setArrowStartLocation(2);
            }
            locationOffSetX = locationX - bubbleWidth - DisplayUtils.dp2px(mContext, 3) + bubbleOffSetX * 2;
        } else {
            if (CommonUtils.isRtlLayout()) {
                bubbleLayoutPopup.setArrowStartLocation(2);
            } else {
                bubbleLayoutPopup.setArrowStartLocation(1);
            }
            locationOffSetX = locationX - defaultOffSetX;
        }
        return locationOffSetX;
    }

    /**
     * 计算折线图的偏移量
     *
     * @param bubbleWidth 气泡的宽度
     * @param locationX x坐标
     * @param entry 点击哪个点
     * @param chart 折线图
     * @return 返回气泡的xy偏移量
     */
    public int caculateLineChartOffSetX(int bubbleWidth, int locationX, Entry entry, LineChart chart) {
        if (entry == null) {
            return locationX;
        }
        int defaultOffSetX = SafeResource.getDimensionPixelSize(mContext, R.dimen.cs_26_dp);
        // The entry's position is not consulted for line charts. The arrow start is always 1 in
        // LTR and 2 in RTL, and the left sits cs_26_dp plus 3 dp before the tap.
        if (CommonUtils.isRtlLayout()) {
            bubbleLayoutPopup.setArrowStartLocation(2);
        } else {
            bubbleLayoutPopup.setArrowStartLocation(1);
        }
        int locationOffSetX = locationX - defaultOffSetX - DisplayUtils.dp2px(mContext, 3);
        int bubbleOffSetX = (int) ((NUM_TWO - Math.sqrt(NUM_TWO)) * NUM_TWO * bubbleLayoutPopup.getBubbleRadius());
        int httpOffSetX = 0;
        try {
            httpOffSetX = SafeResource.getDimensionPixelSize(mContext, R.dimen.cs_10_dp);
        } catch (Resources.NotFoundException exception) {
            Logger.error(TAG, "caculateLineChartOffSetX -> NotFoundException");
        }
        // Same right-edge pinning as caculateSetArrowPosition, but without the half-group term.
        // Tap 800, chart 1000 and bubble 300 give a left of 700 and an arrow at 100 −
        // bubbleOffSetX − httpOffSetX.
        if (bubbleWidth + locationOffSetX >= chart.getWidth()) {
            int locationOffSetXRight = locationX - (chart.getWidth() - bubbleWidth);
            bubbleLayoutPopup.setArrowPosition(locationOffSetXRight - bubbleOffSetX - httpOffSetX);
            locationOffSetX = chart.getWidth() - bubbleWidth;
        }
        return locationOffSetX;
    }


    /**
     * 禁用弹窗
     */
    public void disablePopWindow() {
        // Does nothing when no window was created or it is already hidden; the window object stays
        // available through getPopWindow.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }


    /**
     * 获取气泡的测量宽度
     *
     * @return 返回气泡的测量宽度
     */
    public int getBubbleMeasuredWidth() {
        // An UNSPECIFIED spec of size 0 lets the bubble take its natural size, so this works
        // before the popup is shown; each call runs a new measure pass.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayoutPopup.measure(spec, spec);
        int measuredWidth = bubbleLayoutPopup.getMeasuredWidth();
        return measuredWidth;
    }


    /**
     * 获取气泡的测量高度
     *
     * @return 返回气泡的测量高度
     */
    public int getBubbleMeasuredHeight() {
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleLayoutPopup.measure(height, height);
        int measuredHeight = bubbleLayoutPopup.getMeasuredHeight();
        return measuredHeight;
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }

}
