/*
 * Shows two fixed guide pages whose views are inflated once in the constructor and reused for the
 * adapter's lifetime. instantiateItem adds the stored view and returns it as the page key, and
 * destroyItem removes that same view. Each page's image gets its top margin at once from a ratio
 * and its width after the first layout pass. Each page's content text is made scrollable.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * guide View PagerAdapter
 *
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    // 引导页图片占据ScrollView高度的比率
    private static final float IMG_MARGIN_TOP_RATE = 0.2f;

    // 引导页图片占据屏幕宽度的比率
    private static final float IMG_WIDTH_RATE = 0.7222f;

    private static final String TAG = "GuideViewPagerAdapter";

    /**
     * Each page view is created once here and kept, so every page is added to and removed from the
     * pager as the same view object.
     */
    private List<View> mViews = new ArrayList<>();

    private Activity mActivity;

    private LayoutInflater mInflater;

    /**
     * GuideViewPagerAdapter构造器
     *
     * @param mActivity activity
     */
    public GuideViewPagerAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);

        init();
    }

    private void init() {
        mViews.clear();
        // The pages are inflated without a parent, so the container assigns their layout params
        // when the view is added.
        View view01 = mInflater.inflate(R.layout.layout_guide_page_01, null);
        View view02 = mInflater.inflate(R.layout.layout_guide_page_02, null);

        initViewValues(view01);
        initViewValues(view02);

        mViews.add(view01);
        mViews.add(view02);
    }

    private void initViewValues(final View view) {
        if (view == null) {
            return;
        }

        // 设置图片的宽高
        final ImageView imageView = view.findViewById(R.id.iv_guide_img);
        if (imageView != null) {
            CommonUtils.setViewTopMarginByRatio(mActivity, imageView, IMG_MARGIN_TOP_RATE);

            // The width is set after the first layout pass, once sizes are known; the listener
            // removes itself first so it runs only once.
            imageView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } catch (IllegalStateException e) {
                            Logger.error(TAG,
                                new StringBuilder().append("removeOnGlobalLayoutListener IllegalStateException:")
                                    .append(e).toString());
                        }

                        CommonUtils.setImageWidthByRatio(mActivity, imageView, IMG_WIDTH_RATE);
                    }
                });
        }

        // Textview设置滚动
        TextView textView = view.findViewById(R.id.tv_guide_content);
        if (textView != null) {
            // ScrollingMovementMethod lets long guide text scroll inside its TextView.
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Out-of-range positions and a null container are ignored.
        if (mViews.size() > 0 && mViews.size() > position && container != null) {
            container.removeView(mViews.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For an out-of-range position or a null container, no view is added and null is returned.
        if (mViews.size() <= 0 || mViews.size() <= position || container == null) {
            return null;
        }

        container.addView(mViews.get(position));
        return mViews.get(position);
    }
}
