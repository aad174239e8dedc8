/*
 * Uses DeactivationTimeAdapter unchanged except that rows are inflated from the guide layout;
 * data, counting, binding and clicks all come from the parent.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 引导页停用时间适配器
 *
 */
public class GuideDeactivationTimeAdapter extends DeactivationTimeAdapter {
    private static final String TAG = "GuideDeactivationTimeAdapter";

    @Override
    public DeactivationTimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            Logger.error(TAG, "onCreateViewHolder -> viewGroup is null");
            return null;
        }
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_guide_deactivation_time, viewGroup, false);
        // The parent holder looks up tv_title and tv_summary in this layout, and its setters skip
        // either one if it is missing.
        return new DeactivationTimeAdapter.DeactivationTimeViewHolder(view);
    }

}
