package com.huawei.parentcontrol.parent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * This fragment is the base class of app usage fragment.
 *
 */
public abstract class BaseAppUsageFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseAppUsageFragment";

    /**
     * Today button click code.
     */
    public static final int TODAY_BUTTON_CODE = 0;

    /**
     * Yesterday button click code.
     */
    public static final int YESTERDAY_BUTTON_CODE = 1;

    /**
     * Weeks button click code.
     */
    public static final int WEEKS_BUTTON_CODE = 2;

    /**
     * Delay of the first data loading.
     */
    private static final int LOADING_DELAY_MS = 1000;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ToggleButton mTodayButton;
    private ToggleButton mYesterdayButton;
    private ToggleButton mWeeksButton;
    private View mEmptyView;

    /**
     * Do we show empty view or data list view.
     * If show data list, the value is false.
     * If show empty view, the value is true.
     */
    protected boolean mIsEmpty = true;

    /**
     * Context, when onCreate called, we initialize this field.
     */
    protected Context context = null;

    /**
     * Store the button state, default today.
     */
    protected int buttonState = TODAY_BUTTON_CODE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This holds the activity, so context is null if the fragment is not attached when
        // onCreate runs.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null || context == null) {
            Logger.error(TAG, "onCreateView -> get null params");
            // Returning null gives the fragment no view, and no fields are initialised. context is
            // null if onCreate ran while the fragment had no activity.
            return null;
        }
        View contentView = inflater.inflate(R.layout.fragment_base_app_usage, container, false);
        initView(contentView);
        return contentView;
    }

    /**
     * Init view.
     *
     * @param contentView fragment view.
     */
    private void initView(View contentView) {
        if (contentView == null) {
            Logger.error(TAG, "initView -> view is null");
            return;
        }
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.app_stat_recycle);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        mTodayButton = (ToggleButton) contentView.findViewById(R.id.today_button);
        mYesterdayButton = (ToggleButton) contentView.findViewById(R.id.yesterday_button);
        mWeeksButton = (ToggleButton) contentView.findViewById(R.id.weeks_button);

        // The yesterday button is hidden.
        mYesterdayButton.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mTodayButton.setOnClickListener(this);
        mYesterdayButton.setOnClickListener(this);
        mWeeksButton.setOnClickListener(this);

        // The check state is refreshed before loading because it may reset an unknown buttonState
        // to today, and refreshData then gets that value.
        refreshButtonCheckState();
        // Only this first load uses LOADING_DELAY_MS. Clicks reload with no delay.
        refreshData(buttonState, LOADING_DELAY_MS);
    }

    /**
     * refresh related data.
     *
     * @param containerButtonCode Button click code:@link#TODAY_BUTTON_CODE,@link#YESTERDAY_BUTTON_CODE,@link#WEEKS_BUTTON_CODE.
     * @param loadingDelayMS Control the delay time that page is refreshed.
     */
    public abstract void refreshData(int containerButtonCode, int loadingDelayMS);

    /**
     * Refresh RecyclerView adapter data.
     */
    public void notifyData() {
        // This does nothing before onCreateView has run or before an adapter is set.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "onClick -> get null view");
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.today_button :
                Logger.info(TAG, "onClick -> today");
                buttonState = TODAY_BUTTON_CODE;
                break;
            case R.id.yesterday_button :
                Logger.info(TAG, "onClick -> yesterday");
                buttonState = YESTERDAY_BUTTON_CODE;
                break;
            case R.id.weeks_button :
                Logger.info(TAG, "onClick -> weeks");
                buttonState = WEEKS_BUTTON_CODE;
                break;
            default:
                Logger.warn(TAG, "onClick -> get illegal viewId");
        }
        // This also runs for an unknown view id, which reloads the data for the current
        // buttonState.
        refreshButtonCheckState();
        refreshData(buttonState, 0);
    }

    /**
     * Refresh check state of every button.
     */
    protected void refreshButtonCheckState() {
        if (mTodayButton == null || mYesterdayButton == null || mWeeksButton == null) {
            return;
        }
        // A ToggleButton flips its own checked state when clicked, so all three are cleared first
        // and then exactly one is set from buttonState.
        mTodayButton.setChecked(false);
        mYesterdayButton.setChecked(false);
        mWeeksButton.setChecked(false);

        if (buttonState == TODAY_BUTTON_CODE) {
            mTodayButton.setChecked(true);
        } else if (buttonState == YESTERDAY_BUTTON_CODE) {
            mYesterdayButton.setChecked(true);
        } else if (buttonState == WEEKS_BUTTON_CODE) {
            mWeeksButton.setChecked(true);
        } else {
            // buttonState is illegal, default today.
            Logger.error(TAG, "refreshButtonCheckState -> get illegal button state");
            mTodayButton.setChecked(true);
            // An unknown state is reset to today, so later refreshData calls get a valid code.
            buttonState = TODAY_BUTTON_CODE;
        }
    }

    /**
     * Set adapter
     *
     * @param adapter RecyclerView adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Precondition: onCreateView must have created the view first, otherwise mRecyclerView is
        // still null.
        this.mRecyclerView.setAdapter(adapter);
    }

    /**
     * Show data or empty view.
     * We delay the given time to show empty view or data list.
     *
     * @param isEmpty data is empty or not.
     * @param delayMS delay message time.
     */
    protected void showEmptyOrListData(boolean isEmpty, int delayMS) {
        mIsEmpty = isEmpty;
        // A Handler made this way binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        Handler handler = new Handler();
        // The runnable reads mIsEmpty when it runs, not when it is posted, so if this is called
        // again within the delay, every pending runnable shows the latest state.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showEmptyView(mIsEmpty);

                // If list is empty, we don't show RecyclerView.
                showListView(!mIsEmpty);
            }
        };
        handler.postDelayed(runnable, delayMS);
    }

    /**
     * Show or hide empty view.
     *
     * @param isShow show empty view or not.
     */
    protected void showEmptyView(boolean isShow) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Show data list(RecyclerView).
     *
     * @param isShow show data list or not.
     */
    protected void showListView(boolean isShow) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
