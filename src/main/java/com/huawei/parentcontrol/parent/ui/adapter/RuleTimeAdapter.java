/*
 * Lists the daily time-limit rules in a RecyclerView, one row per DailyTimeRule, showing its name,
 * repeat summary and formatted total time. setData copies the given rules into the adapter's own
 * list and refreshes the whole list. It then runs a count check that calls the registered
 * CountChangedListener only when the number of rules differs from the last recorded one. Tapping a
 * row opens RuleTimeDetailActivity for that rule and passes the guide flag. Every bind copies that
 * flag into the holder, so setFromGuide applies to rows bound after it is called.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.util.text.helper.LogFormatter;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.activity.RuleTimeDetailActivity;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时方案适配器
 *
 */
public class RuleTimeAdapter extends RecyclerView.Adapter<RuleTimeAdapter.RuleTimeViewHolder> {
    private static final String TAG = "RuleTimeAdapter";

    /**
     * Value meaning no count has been recorded yet; the first recorded count is stored without
     * calling the listener.
     */
    private static final int DEFAULT_LAST_COUNT = -1;

    /**
     * The adapter's own list; setData copies into it, so later changes to the caller's list don't
     * reach the rows.
     */
    private List<DailyTimeRule> mDataList = new ArrayList<>(0);

    private CountChangedListener mCountListener;

    // 上一次的条目数量，跟当前的条目数量进行对比，以判断是否数量有变化
    private int mLastCount = DEFAULT_LAST_COUNT;

    private boolean mIsFromGuide = false; // 是否从引导流程进入的标志

    public DailyTimeRule getItem(int position) {
        // Positions outside 0 to 6 get DailyTimeRule.getDefaultRule(); positions inside that range
        // are read straight from mDataList.
        if ((position < 0) || (position >= 7)) { // 防护
            return DailyTimeRule.getDefaultRule();
        }
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 设置限时方案数据集
     *
     * @param ruleList ruleList
     */
    public void setData(List<DailyTimeRule> ruleList) {
        // A null list is ignored and the current rows stay; an empty list clears them.
        if (ruleList == null) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(ruleList);
        // 通知数据有更新，刷新列表
        notifyDataSetChanged();

        // 通知条目数量有更新
        notifyCountChanged();
    }

    /**
     * 设置从引导流程进来的标记位
     *
     * @param value value
     */
    public void setFromGuide(boolean value) {
        mIsFromGuide = value;
    }

    /**
     * 上下文类中调用，注册监听
     *
     * @param listener listener
     */
    public void setOnCountChangedListener(CountChangedListener listener) {
        mCountListener = listener;
    }

    @Override
    public void onBindViewHolder(RuleTimeViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            Logger.error(TAG, "onBindViewHolder -> holder is null");
            return;
        }
        viewHolder.setData(getItem(position));
        viewHolder.setFromGuide(mIsFromGuide);

        // Only the last row's divider is hidden here; the other rows are left as they are.
        if (position == mDataList.size() - 1) {
            viewHolder.setDividerGone();
        }
    }

    @Override
    public RuleTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            Logger.error(TAG, "onCreateViewHolder -> viewGroup is null");
            return null;
        }
        // Inflates with the parent's context and attachToRoot false, so RecyclerView adds the row
        // itself.
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.item_list_rule_time, parent, false);
        return new RuleTimeViewHolder(view);
    }

    // 通知条目数量有更新
    private void notifyCountChanged() {
        final int currentCount = getItemCount();
        // While no listener is registered, the count is not recorded. Example: setData with 2
        // rules stores 2 without a callback, since the last count was -1. A later setData with 3
        // calls onCountChanged(3) and stores 3, and another setData with 3 does nothing.
        if (currentCount != mLastCount && mCountListener != null) {
            // 回调监听者，通知条目数量有更新
            if (mLastCount != DEFAULT_LAST_COUNT) {
                mCountListener.onCountChanged(currentCount);
            }
            // 更新数量
            mLastCount = currentCount;
        }
    }

    /**
     * 监听者
     *
     */
    public interface CountChangedListener {
        /**
         * 条目数量有更新
         *
         * @param currentCount currentCount
         */
        void onCountChanged(int currentCount);
    }

    /**
     * ViewHolder
     *
     */
    class RuleTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Minimum row height in dp, turned into pixels in the constructor using the display
         * density, e.g. 300 px at density 3.0.
         */
        private static final int MINI_MUM_HEIGHT = 100;

        private static final int ACCOUNT_IMAGE_WIDTH = 2;

        private static final int ACCOUNT_IMAGE_PADDING = 2;

        private View mRootView;

        private TextView mRuleNameView;

        private TextView mTotalTimeView;

        private View mDividerView;

        private TextView mRepeatView;

        private DailyTimeRule mRule;

        private boolean mIsFromGuide = false;

        RuleTimeViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            final int heightDpi = MINI_MUM_HEIGHT;
            mRootView.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDpi,
                mRootView.getContext().getResources().getDisplayMetrics()));

            mRootView.setOnClickListener(this);
            mRuleNameView = mRootView.findViewById(R.id.tv_rule_name);
            mRepeatView = mRootView.findViewById(R.id.tv_rule_repeat);
            mTotalTimeView = mRootView.findViewById(R.id.tv_rule_totaltime);
            mDividerView = mRootView.findViewById(R.id.divider);

            int topDp = ACCOUNT_IMAGE_PADDING;
            int bottomDp = ACCOUNT_IMAGE_PADDING;
            int topDpi = DisplayUtils.dp2px(mRootView.getContext(), topDp);
            int bottomDpi = DisplayUtils.dp2px(mRootView.getContext(), bottomDp);
            ViewGroup.LayoutParams layoutParams = mRepeatView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMargins(0, topDpi, 0, bottomDpi);
            }
        }

        public DailyTimeRule getRule() {
            return mRule;
        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                Logger.error(TAG, "onClick -> view is null");
                return;
            }
            // 点击单个条目，跳转至条目的详情页
            Intent intent = new Intent(view.getContext(), RuleTimeDetailActivity.class);
            // The detail screen gets the bound rule, isModify set to true and the guide flag;
            // mRule is null if no non-null rule has been bound yet.
            intent.putExtra("isModify", true);
            intent.putExtra("mRule", mRule);
            intent.putExtra("isFromGuide", mIsFromGuide); // 从引导流程进入的标记

            if (mRule != null) {
                Logger.debug(TAG, LogFormatter.newBuilder("OnItemClick -> item=").append(mRule.toString()).toString());
            }
            SafeContext.startActivity(view.getContext(), intent, TAG + ": RuleTimeDetailActivity");
        }

        public void setData(DailyTimeRule data) {
            // A null rule leaves the previous rule and texts in place.
            if (data == null) {
                return;
            }
            mRule = data;
            // 显示名称
            setRuleName(mRule.getRuleName());
            // 显示时间轴
            setRepeatSummary(mRule.getRepeatString(mRootView.getContext()));
            setTotalTime(mRule.getTotalTime());
        }

        public void setDividerGone() {
            if (mDividerView != null) {
                mDividerView.setVisibility(View.GONE);
            }
        }

        public void setFromGuide(boolean isFromGuide) {
            mIsFromGuide = isFromGuide;
        }

        public void setRepeatSummary(String value) {
            if (mRepeatView != null) {
                mRepeatView.setText(value);
            }
        }

        public void setRuleName(String value) {
            if (value == null) {
                return;
            }
            // The stored names "workday" and "weekend" are shown as localized strings; any other
            // name is shown as given.
            if ("workday".equals(value)) {
                mRuleNameView.setText(R.string.work_day);
            } else if ("weekend".equals(value)) {
                mRuleNameView.setText(R.string.rest_day);
            } else if (mRuleNameView != null) {
                mRuleNameView.setText(value);
            } else {
                Logger.warn(TAG, "setRuleName error");
            }
        }

        public void setTotalTime(int totalTime) {
            if (mTotalTimeView != null) {
                // totalTime is formatted by TimeUtils.formatMinsToHourandMin using the row's
                // context.
                mTotalTimeView.setText(TimeUtils.formatMinsToHourandMin(mRootView.getContext(), totalTime));
            }
        }
    }
}
