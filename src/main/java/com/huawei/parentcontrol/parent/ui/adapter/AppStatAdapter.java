package com.huawei.parentcontrol.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.activity.AppUsageDetailActivity;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.TimeUtils;

import java.util.List;

/**
 * 应用使用时长列表适配器: 应用图标, 名称, 占总时长的比例和使用时长
 *
 */
public class AppStatAdapter extends RecyclerView.Adapter<AppStatAdapter.AppStatViewHolder> {
    private static final String TAG = "AppStatAdapter";

    private final Context mContext;

    // Kept by reference: callers refill this same list and then notify the adapter.
    private final List<AppUsageInfo> mAppList;

    private final View.OnClickListener mOnClickListener;

    /**
     * 行点击打开该应用的使用详情
     *
     * @param context context
     * @param appList app usage list
     */
    public AppStatAdapter(Context context, List<AppUsageInfo> appList) {
        this(context, appList, null);
    }

    /**
     * 行点击交给给定的监听者
     *
     * @param context context
     * @param appList app usage list
     * @param listener row click listener; null opens the app's usage detail
     */
    public AppStatAdapter(Context context, List<AppUsageInfo> appList, View.OnClickListener listener) {
        mContext = context;
        mAppList = appList;
        mOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mAppList == null ? 0 : mAppList.size();
    }

    @Override
    public AppStatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_stat, parent, false);
        return new AppStatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppStatViewHolder holder, int position) {
        AppUsageInfo info = mAppList.get(position);
        if (info == null) {
            Logger.warn(TAG, "onBindViewHolder -> null info");
            return;
        }
        Drawable icon = info.getAppIcon();
        if (icon == null) {
            holder.mIconView.setImageResource(R.drawable.default_app_icon);
        } else {
            holder.mIconView.setImageDrawable(icon);
        }
        holder.mNameView.setText(info.getAppName());
        holder.mTimeView.setText(TimeUtils.getFormattedTimeElapsed(mContext, info.getElapsedTime()));
        holder.mProgressBar.setProgress(info.getProcess());
        holder.itemView.setOnClickListener(view -> onItemClick(view, info));
    }

    private void onItemClick(View view, AppUsageInfo info) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
            return;
        }
        Intent intent = new Intent(mContext, AppUsageDetailActivity.class);
        intent.putExtra("info", info);
        SafeContext.startActivity(mContext, intent, "AppStatAdapter: AppUsageDetailActivity");
    }

    /**
     * ViewHolder
     *
     */
    static class AppStatViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconView;

        private final TextView mNameView;

        private final TextView mTimeView;

        private final ProgressBar mProgressBar;

        AppStatViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.app_icon);
            mNameView = itemView.findViewById(R.id.app_name);
            mTimeView = itemView.findViewById(R.id.app_time);
            mProgressBar = itemView.findViewById(R.id.app_progress);
        }
    }
}
