/*
 * Builds a swipeable introduction made of feature pages. initView loads localized titles, and
 * getViews inflates one page per entry in images, setting its image, title and four summary lines.
 * MyPageAdapter then places those views in an HwViewPager linked to a dots indicator. The second
 * page is added only when CommonUtils.isSupportGeoFence returns true, so the pager holds one or
 * two pages. In right-to-left layouts the adapter reverses the page order itself, while the
 * pager's and the indicator's own RTL handling is turned off.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for introducing features
 */
public class IntroduceFragment extends PreferenceFragment {
    private static final String TAG = "IntroduceFragment";

    /**
     * titles must match this array in length and order, because getViews indexes both with the
     * same i.
     */
    private final int[] images = {
        // Just for child
        R.drawable.ic_help_child_use_phone,
        // share location of family
        R.drawable.ic_remote_protect_family
    };

    /**
     * Filled in initView from resources before getViews reads it.
     */
    private String[] titles;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.activity_introduce, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Nothing is built until onCreate has stored a context.
        if (mContext == null || view == null) {
            return;
        }
        titles = new String[] {
            mContext.getResources().getString(R.string.new_introduce_child_title),
            mContext.getResources().getString(R.string.introduce_protect_elders)
        };
        HwViewPager viewpager = (HwViewPager) view.findViewById(R.id.viewpager);
        HwDotsPageIndicator indicator = (HwDotsPageIndicator) view.findViewById(R.id.indicator);
        MyPageAdapter adapter = new MyPageAdapter(getViews());
        viewpager.setAdapter(adapter);
        // Built-in RTL mirroring is disabled here and on the indicator because getRealPosition
        // already reverses the order.
        viewpager.setAutoRtlLayoutEnabled(false);
        indicator.setViewPager(viewpager);
        indicator.setRtlEnable(false);
        // Opens on the first page in reading order: position 0 in LTR and the last position in
        // RTL; for example, with two pages, RTL starts at 1.
        viewpager.setCurrentItem(adapter.getRealPosition(0));
    }

    /**
     * Pager adapter over a fixed list of views that are already inflated. Each view serves as its
     * own page key and is matched by identity in isViewFromObject.
     */
    private static final class MyPageAdapter extends HwPagerAdapter {
        private List<View> mViews;

        private MyPageAdapter(List<View> views) {
            mViews = views;
        }

        /**
         * Mirrors positions in RTL: with 2 pages, position 0 maps to view 1 and position 1 maps to
         * view 0.
         */
        private int getRealPosition(int position) {
            if (CommonUtils.isRtlLayout()) {
                return getCount() - 1 - position;
            }
            return position;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int realPosition = getRealPosition(position);
            // Positions outside the list are ignored.
            if (realPosition < 0 || realPosition >= getCount()) {
                return;
            }
            container.removeView(mViews.get(realPosition));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = getRealPosition(position);
            if (realPosition < 0 || realPosition >= getCount()) {
                return null;
            }
            View view = mViews.get(realPosition);
            // The view may still sit in a parent from an earlier instantiate, so it is detached
            // first because a view can have only one parent.
            ViewParent parent = view.getParent();

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            container.addView(view);
            // The view itself is returned as the page key.
            return view;
        }
    }

    /**
     * The null checks skip any field the page layout lacks.
     */
    private void setImageAndTitle(View view, int imageId, String title) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView tv = (TextView) view.findViewById(R.id.title);
        if (image != null) {
            image.setImageResource(imageId);
        }

        if (tv != null) {
            tv.setText(title);
        }
    }

    private List<View> getViews() {
        // The capacity covers every image, though fewer pages may be added.
        ArrayList<View> views = new ArrayList<View>(images.length);
        for (int i = 0, len = images.length; i < len; i++) {
            View view = View.inflate(mContext, R.layout.introduce_page, null);
            setImageAndTitle(view, images[i], titles[i]);

            TextView tv1 = (TextView) view.findViewById(R.id.summary1);
            TextView tv2 = (TextView) view.findViewById(R.id.summary2);
            TextView tv3 = (TextView) view.findViewById(R.id.summary3);
            TextView tv4 = (TextView) view.findViewById(R.id.summary4);
            // The index picks the summary set: page 0 gets the child lines and page 1 the elder
            // lines.
            if (i == 0) {
                setChildSummary(tv1, tv2, tv3, tv4);
            }
            if (i == 1) {
                // Without geofence support the inflated page is dropped and never added to the
                // list.
                if (!CommonUtils.isSupportGeoFence()) {
                    continue;
                }
                setEldersSummary(tv1, tv2, tv3, tv4);
            }
            views.add(view);
        }
        return views;
    }

    private void setChildSummary(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        tv1.setText(R.string.introduce_tims_stat);
        tv2.setText(R.string.introduce_time_appointment);
        tv3.setText(R.string.introduce_task_appointment);
        tv4.setText(R.string.introduce_location_share);
    }

    private void setEldersSummary(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        tv1.setText(R.string.introduce_elder_location_share);
        tv2.setText(R.string.introduce_build_fence);
        tv3.setText(R.string.introduce_phone_usage_reminder);
        // The elder page uses three lines, so the fourth is cleared.
        tv4.setText("");
    }
}
