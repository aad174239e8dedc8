/*
 * Lists deactivation time rules, one row per rule. setData copies the given rules into the
 * adapter's own list, redraws, and passes count changes to an optional listener. Each row shows
 * the rule's time section as its title and its repeat text as its summary. A click opens
 * DeactivationTimeDetailActivity in modify mode with that rule and the guide flag. The adapter
 * copies its guide flag into each holder at bind time, so a new flag value takes effect only once
 * rows are rebound.
 */
package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.activity.DeactivationTimeDetailActivity;
import com.huawei.parentcontrol.parent.utils.SafeContext;

import java.util.ArrayList;
import java.util.List;

/**
 * rule adapter
 *
 */
public class DeactivationTimeAdapter extends RecyclerView.Adapter<DeactivationTimeAdapter.DeactivationTimeViewHolder> {
    private static final String TAG = "DeactivationTimeAdapter";
    /**
     * Marks that no count has been recorded yet.
     */
    private static final int DEFAULT_LAST_COUNT = -1;
    /**
     * The adapter's own list; setData refills it rather than keeping the caller's list.
     */
    private List<DeactivationTimeRule> mDataList = new ArrayList<>(0);
    private CountChangedListener mCountListener;
    private int mLastCount = DEFAULT_LAST_COUNT;
    private boolean mIsFromGuide = false;

    /**
     * The first call made while a listener is set only records the count. Later calls fire the
     * listener when the count differs. Without a listener the count is not recorded, so the first
     * call after one is set counts as first. Example: 3 rules sets mLastCount to 3 silently, 2
     * rules then calls onCountChanged(2), and 2 again does nothing.
     */
    private void notifyCountChanged() {
        // 仅在数量改变时回调
        int newCount = getItemCount();
        if (newCount != mLastCount) {
            if (mCountListener != null) {
                // 第一次的时候不回调
                if (mLastCount != DEFAULT_LAST_COUNT) {
                    mCountListener.onCountChanged(newCount);
                }

                mLastCount = newCount;
            }
        }
    }

    /**
     * 封装(获取item项)
     *
     * @param position param
     * @return return
     */
    public DeactivationTimeRule getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mDataList.get(position);
        } else {
            // An index outside the list yields the empty rule instead of null, so binding always
            // gets a rule to show.
            return DeactivationTimeRule.getEmptyRule();
        }
    }

    /**
     * 封装(获取项目数量)
     *
     * @return return
     */
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 封装(设置数据)
     *
     * @param dataList param
     */
    public void setData(List<DeactivationTimeRule> dataList) {
        if (dataList == null) {
            Logger.error(TAG, "setData -> dataList is null");
            return;
        }
        // Clearing and refilling copies the references, so later changes to the caller's list do
        // not show until setData is called again.
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
        notifyCountChanged();
    }

    /**
     * 封装(设置是否从引导页跳转)
     *
     * @param isFromGuide param
     */
    public void setFromGuide(boolean isFromGuide) {
        mIsFromGuide = isFromGuide;
    }

    /**
     * 监听项目数量发生改变时的回调
     */
    public interface CountChangedListener {
        /**
         * 数量改变时的回调
         *
         * @param newCount param
         */
        void onCountChanged(int newCount);
    }

    /**
     * 封装（设置数量改变监听器）
     *
     * @param listener work
     */
    public void setOnCountChangedListener(CountChangedListener listener) {
        mCountListener = listener;
    }

    @Override
    public void onBindViewHolder(DeactivationTimeViewHolder holder, int position) {
        if (holder == null) {
            Logger.error(TAG, "onBindViewHolder -> holder is null");
            return;
        }
        // The guide flag is pushed on every bind, so rows rebound after setFromGuide pick up the
        // new value.
        holder.setData(getItem(position));
        holder.setFromGuide(mIsFromGuide);
    }

    @Override
    public DeactivationTimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            Logger.error(TAG, "onCreateViewHolder -> viewGroup is null");
            return null;
        }
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with the parent but without attaching gives the row layout params from the
        // RecyclerView, which adds the view itself.
        View view = inflater.inflate(R.layout.item_list_deactivation_time, viewGroup, false);
        return new DeactivationTimeViewHolder(view);
    }

    /**
     * 定义ViewHolder
     */
    class DeactivationTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mRootView;
        private TextView mTimeSectionView;
        private TextView mRepeatView;
        private DeactivationTimeRule mRule;
        private boolean mIsFromGuide = false;

        /**
         * 构造器
         */
        DeactivationTimeViewHolder(View view) {
            super(view);
            // 点击的View
            mRootView = view;
            // The whole row is the click target, and the holder handles the click itself.
            mRootView.setOnClickListener(this);
            // 绑定子View
            mTimeSectionView = mRootView.findViewById(R.id.tv_title);
            mRepeatView = mRootView.findViewById(R.id.tv_summary);
        }

        public DeactivationTimeRule getRule() {
            return mRule;
        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                Logger.error(TAG, "onClick -> view is null");
                return;
            }
            // 大数据上报
            ReporterUtils.report(280);
            // Jump to rule detail
            Intent intent = new Intent(view.getContext(), DeactivationTimeDetailActivity.class);
            intent.putExtra("isModify", true);
            intent.putExtra("mRule", mRule);
            intent.putExtra("isFromGuide", mIsFromGuide);
            // mRule is null when no non-null rule has been bound yet; the intent then carries a
            // null rule.
            if (mRule != null) {
                Logger.debug(TAG, "OnItemClick -> item=" + mRule.toString());
            }
            SafeContext.startActivity(view.getContext(), intent, TAG
                + ": DeactivationTimeDetailActivity");
        }

        /**
         * 设置数据
         *
         * @param rule param
         */
        public void setData(DeactivationTimeRule rule) {
            // A null rule keeps the previously bound rule and texts.
            if (rule == null) {
                Logger.error(TAG, "setData -> get null params");
                return;
            }
            mRule = rule;
            // 设置标题
            setTitle(rule.getSectionString(mRootView.getContext()));
            // 设置摘要
            setSummary(rule.getRepeatString(mRootView.getContext()));
        }

        /**
         * 设置从引导页中跳转
         * @param isFromGuide param
         */
        public void setFromGuide(boolean isFromGuide) {
            mIsFromGuide = isFromGuide;
        }

        /**
         * 设置标题
         *
         * @param title param
         */
        public void setTitle(String title) {
            // Both setters skip the update when the layout lacks the view, so layouts without
            // tv_title or tv_summary still bind.
            if (mTimeSectionView != null) {
                mTimeSectionView.setText(title);
            }
        }

        /**
         * 设置摘要
         *
         * @param summary param
         */
        public void setSummary(String summary) {
            if (mRepeatView != null) {
                mRepeatView.setText(summary);
            }
        }
    }
}
