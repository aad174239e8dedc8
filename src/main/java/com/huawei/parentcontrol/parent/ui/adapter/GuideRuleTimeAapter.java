/*
 * Uses RuleTimeAdapter unchanged except that it inflates row views from the guide-page layout.
 * Every other behaviour comes from the parent class.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 封装(引导页规则时间适配器，使用引导页布局)
 *
 */
public class GuideRuleTimeAapter extends RuleTimeAdapter {
    /**
     * This tag repeats the parent's name, so logs from this class appear under "RuleTimeAdapter".
     */
    private static final String TAG = "RuleTimeAdapter";

    /**
     * 重写(界面新建)
     *
     * @param viewGroup param
     * @return return
     */
    @Override
    public RuleTimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            Logger.error(TAG, "onCreateViewHolder -> viewGroup is null");
            return null;
        }
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_guide_rule_time, viewGroup, false);
        return new RuleTimeViewHolder(view);
    }
}
