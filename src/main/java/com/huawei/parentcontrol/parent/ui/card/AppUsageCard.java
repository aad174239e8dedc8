/*
 * Home-screen card that lists per-app usage in a vertical RecyclerView and opens the usage
 * activity on click. The constructor sets the header and reads the saved position, and
 * makeContentView later inflates the layout, builds the adapter over mAppUsageInfoList and marks
 * init finished. refresh stores the latest AppListEvent, and updateCard copies its list into the
 * shared list and notifies the adapter. An event that arrives before the view exists is kept and
 * replayed once makeContentView runs.
 */
package com.huawei.parentcontrol.parent.ui.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppUsageInfo;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BaseEvent;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.ui.activity.AppUsageActivity;
import com.huawei.parentcontrol.parent.ui.adapter.AppStatAdapter;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.uikit.hwcardview.widget.HwCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用统计卡片
 *
 */
public class AppUsageCard extends BaseCard {

    private static final String TAG = "AppUsageCard";

    private Context mContext;

    /**
     * The same list instance is handed to AppStatAdapter, so updates happen in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<AppUsageInfo> mAppUsageInfoList = new ArrayList<>();

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private AppStatAdapter mAdapter;

    private TextView mNoAppStatView;

    /**
     * Set only after initView in makeContentView; until then updateCard returns early, because the
     * adapter and the empty-text view do not exist yet.
     */
    private boolean mIsInitFinished = false;

    private AppListEvent mAppListEvent;

    public AppUsageCard(HwCard.Builder cardBuilder, Context context) {
        super(cardBuilder);
        if (cardBuilder == null || context == null) {
            Logger.error(TAG, "AppUsageCard -> null para");
            return;
        }
        mContext = context;
        // The card name is also the SharedPreferences key for the saved position, which defaults
        // to 1 when nothing is stored.
        mCardName = context.getString(R.string.app_usage_title);
        cardBuilder.setSmallIcon(R.drawable.ic_appusage)
                .setHeaderType(4097)
                .setTitle(mCardName);
        cardBuilder.setContentMinHeightDp(0);
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 1);
    }

    private void initDefaultEmptyCard() {
        Logger.info(TAG, "initDefaultEmptyCard -> start init");
        mNoAppStatView.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        if (null == mContext) {
            Logger.error(TAG, "initView -> get null context");
            return;
        }
        mRecyclerView = (RecyclerView)view.findViewById(R.id.app_stat_recycle);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new AppStatAdapter(mContext, mAppUsageInfoList, this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mNoAppStatView = view.findViewById(R.id.no_app_stat);
    }

    /**
     * Shows the "no app stat" text when the list is null or empty and hides it otherwise.
     */
    private void logList(List<AppUsageInfo> list) {
        if (list == null || list.isEmpty()) {
            mNoAppStatView.setVisibility(View.VISIBLE);
        } else {
            mNoAppStatView.setVisibility(View.GONE);
        }
    }

    private void updateCard(AppListEvent event) {
        if (!mIsInitFinished) {
            Logger.warn(TAG, "updateCard -> init not finish");
            return;
        }
        // A null event or list shows the empty text but leaves the old list and adapter contents
        // as they were.
        if (null == event || null == event.getAppList()) {
            Logger.error(TAG, "updateCard -> get null appListEvent or null list");
            initDefaultEmptyCard();
            return;
        }
        if (null == mAppUsageInfoList) {
            mAppUsageInfoList = new ArrayList<>();
        }
        mAppUsageInfoList.clear();
        mAppUsageInfoList.addAll(event.getAppList());
        logList(mAppUsageInfoList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View makeContentView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (null == layoutInflater) {
            return null;
        }
        View view = layoutInflater.inflate(R.layout.appusage_card_layout, null);
        // Takes the context from the inflated view, replacing the constructor's, so the adapter
        // and later activity starts use the inflater's context.
        mContext = view.getContext();
        initView(view);
        mIsInitFinished = true;
        // Replays any event that refresh stored before the view was built; if there is none, the
        // empty text is shown.
        updateCard(mAppListEvent);
        return view;
    }

    /**
     * 通知卡片刷新
     **/
    public void notifyCard() {
        Logger.debug(TAG, "notifyCard -> notify card");
        if (null != mAdapter) {
            // Redraws from the current list without reloading any data.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, AppUsageActivity.class);
            SafeContext.startActivity(mContext, intent, "AppUsageCard: AppUsageActivity");
        }
    }

    @Override
    public void refresh(BaseEvent event) {
        Logger.info(TAG, "refresh AppUsageCard");
        // Other event types are ignored, and mAppListEvent keeps its previous value.
        if (!(event instanceof AppListEvent)) {
            Logger.error(TAG, "refresh -> event type error");
            return;
        }
        Logger.debug(TAG, "refresh -> set mBarChartEvent data");
        mAppListEvent = (AppListEvent) event;
        updateCard(mAppListEvent);
    }

    @Override
    public void setPosition() {
        // Re-reads the saved position with the same key and default as the constructor.
        mPosition = SharedPreferencesUtils.getIntValue(mContext, mCardName, 1);
    }
}
