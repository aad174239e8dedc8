/*
 * Supplies a pager with two fixed guide pages that are built once in the constructor and kept in
 * mViews. Each page's image gets its top margin scaled to the screen right away and its width
 * scaled after its first layout pass, and its text view is made scrollable. instantiateItem adds
 * the stored view itself to the container and returns it, so isViewFromObject can compare by
 * identity and destroyItem only needs to detach the view.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * this class for the view page adapter for the GuideActivity
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "GuideViewPagerAdapter";
    private final float IMG_WIDTH_RATE = 0.7222f;
    private final float IMG_MARGIN_TOP_RATE = 0.2f;
    private Activity mActivity;

    private LayoutInflater mInflater;

    private List<View> mViews = new ArrayList<View>();

    public GuideViewPagerAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        init();
    }

    /**
     * init the view
     */
    private void init() {
        mViews.clear();

        View page01 = mInflater.inflate(R.layout.layout_guide_page_01, null);
        View page02 = mInflater.inflate(R.layout.layout_guide_page_02, null);
        initViewValues(page01);
        initViewValues(page02);

        mViews.add(page01);
        mViews.add(page02);
    }

    /**
     * set view values
     */
    private void initViewValues(View view) {
        // The null checks let a page layout leave out the image or the text view.
        if (view == null) {
            return;
        }
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide_img);
        if (imageView != null) {
            CommonUtils.setViewTopMarginByRatio(mActivity, imageView, IMG_MARGIN_TOP_RATE);
            // The width is set only after the first layout pass, once the view has been measured.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removing the listener inside the callback makes the width change run
                        // only once. If the observer is no longer alive, removal throws
                        // IllegalStateException, which is logged, and the width is still applied.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "removeOnGlobalLayoutListener IllegalStateException:" + e);
                    }
                    CommonUtils.setImageWidthByRatio(mActivity, imageView, IMG_WIDTH_RATE);
                }
            });
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_guide_content);
        if (textView != null) {
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view objects are reused, so destroyItem must detach a page before it is added
        // again, because a view cannot have two parents.
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
