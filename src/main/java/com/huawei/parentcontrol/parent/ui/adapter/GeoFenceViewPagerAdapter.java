/*
 * Pages through a list of geofences. instantiateItem inflates a new detail view for each page and
 * fills it with the child's avatar and the fence's name, address, label and radius. Clicking a
 * page passes its fence to the consumer set with setConsumer. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager destroy and rebuild every page.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;
import com.huawei.parentcontrol.parent.helper.GeoFenceHelper;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.LayoutUtils;

import java.util.List;

/**
 * 电子围栏轮播
 *
 */
public class GeoFenceViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "GeoFenceViewPagerAdapter";
    private List<GeoFenceInfo.Fence> mFenceList;
    private Context mContext;
    /**
     * The consumer is read when a page is clicked, so it can be set or replaced after the pages
     * exist.
     */
    private Consumer<GeoFenceInfo.Fence> mConsumer;

    /**
     * GeoFenceViewPagerAdapter构造器
     *
     * @param fenceList 数据list
     * @param context 上下文
     */
    public GeoFenceViewPagerAdapter(List<GeoFenceInfo.Fence> fenceList, Context context) {
        mFenceList = fenceList;
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    @Override
    public int getCount() {
        return mFenceList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = View.inflate(mContext, R.layout.remote_fence_detail, null);
        // When the list is null or the index is out of range, an empty page is still added and
        // returned.
        if (mFenceList == null || mFenceList.size() <= position || position < 0) {
            container.addView(view);
            return view;
        }

        final GeoFenceInfo.Fence fence = mFenceList.get(position);

        view.setOnClickListener(v -> {
            if (mConsumer != null) {
                mConsumer.accept(fence);
            }
        });

        ImageView userHeaderView = view.findViewById(R.id.student_pic);
        // The same avatar from GeoFenceHelper is drawn on every page, with the default avatar when
        // it returns null.
        Bitmap header = GeoFenceHelper.getUserHead();
        if (header != null) {
            CommonUtils.drawHeaderBoundary(mContext, userHeaderView, header, R.color.boundary_color);
        } else {
            userHeaderView.setImageResource(R.drawable.ic_avatar);
        }

        TextView fenceNameView = view.findViewById(R.id.fence_name);
        fenceNameView.setText(fence.getFenceName());
        TextView fenceAddressView = view.findViewById(R.id.fence_address);
        fenceAddressView.setText(fence.getFenceAddress());
        TextView fenceKeyView = view.findViewById(R.id.fence_tip);
        // Label precedence: a custom label name is shown as is. Otherwise the label key is looked
        // up in FENCE_LABEL_KEY_TO_LABEL and its string resource is shown. An empty or unknown key
        // hides the label view.
        if (TextUtils.isEmpty(fence.getFenceLabelName())) {
            if (fence.getFenceLabel().equals("")
                || !GeoFenceHelper.FENCE_LABEL_KEY_TO_LABEL.containsKey(fence.getFenceLabel())) {
                fenceKeyView.setVisibility(View.GONE);
            } else {
                fenceKeyView.setVisibility(View.VISIBLE);
                fenceKeyView
                    .setText(mContext.getResources()
                        .getString(GeoFenceHelper.FENCE_LABEL_KEY_TO_LABEL.get(fence.getFenceLabel())
                            .getTextId()));
            }
        } else {
            fenceKeyView.setVisibility(View.VISIBLE);
            fenceKeyView.setText(fence.getFenceLabelName());
        }

        TextView fenceRadiusView = view.findViewById(R.id.fence_radius);
        // The radius is cast to int and used both to pick the plural form and as the shown number;
        // for example, 500.7 becomes 500.
        fenceRadiusView.setText(mContext.getResources()
            .getQuantityString(R.plurals.geo_fence_guard_radius, (int)fence.getFenceRadius(),
            (int)fence.getFenceRadius()));

        LinearLayout fenceInfo = view.findViewById(R.id.fence_info_detail);
        LayoutUtils.resetUltraLongLayout(fenceInfo, fenceNameView, fenceKeyView);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its position, so data changes
        // always rebuild the pages.
        return POSITION_NONE;
    }

    public void setConsumer(Consumer<GeoFenceInfo.Fence> consumer) {
        mConsumer = consumer;
    }
}
