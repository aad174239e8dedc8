/*
 * Lets the user reorder the three management cards by dragging. Each card's saved position is read
 * from shared preferences, keyed by the card's title string. The cards are then sorted, and any
 * card at position 1000 or above is marked hidden. The sorted list is handed to
 * CardEditViewAdapter in a RecyclerView, whose ItemTouchHelper handles drags. The adapter starts a
 * drag by calling back onStartDrag.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.callback.ManageViewCardTouchHelperCallBack;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.interfaces.OnStartDragListener;
import com.huawei.parentcontrol.parent.presenter.CardEditPresenter;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.adapter.CardEditViewAdapter;
import com.huawei.parentcontrol.parent.ui.card.ManageViewCardData;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * card edit activity
 *
 */
public class CardEditActivity extends BaseActivity implements OnStartDragListener {
    /**
     * Capacity for the list; exactly this many cards are built.
     */
    private static final int CARD_NUMBER = 3;

    private ArrayList<ManageViewCardData> mManageCardList;
    private CardEditViewAdapter mAdapter;
    private Context mContext;
    private ItemTouchHelper mItemTouchHelper;
    private int mUsageCardPosition = 0;
    /**
     * These defaults are overwritten in createCardsWithDefaultOrder, which falls back to 0 for
     * statistics, 1 for app usage and 2 for location.
     */
    private int mStatCardPosition = 1;
    private int mRemoteCardPosition = 2;

    private CardEditPresenter mPresenter;

    private void createCardsWithDefaultOrder() {
        mStatCardPosition = SharedPreferencesUtils
                .getIntValue(mContext, getString(R.string.usage_statistics), 0);
        mUsageCardPosition = SharedPreferencesUtils
                .getIntValue(mContext, getString(R.string.app_usage_title), 1);
        mRemoteCardPosition = SharedPreferencesUtils
                .getIntValue(mContext, getString(R.string.location_share), 2);

        ManageViewCardData statCard = new ManageViewCardData(getString(R.string.usage_statistics),
                mStatCardPosition, this);

        ManageViewCardData appUsageCard = new ManageViewCardData(getString(R.string.app_usage_title),
                mUsageCardPosition, this);

        ManageViewCardData locationCard = new ManageViewCardData(getString(R.string.location_share),
                mRemoteCardPosition, this);
        mManageCardList.add(statCard);
        mManageCardList.add(appUsageCard);
        mManageCardList.add(locationCard);
        // Order comes from ManageViewCardData's own comparison, so the saved positions decide the
        // displayed order.
        Collections.sort(mManageCardList);
    }

    private void initData() {
        mManageCardList = new ArrayList<>(CARD_NUMBER);
        createCardsWithDefaultOrder();
        // Must follow card creation, since it reads each card's loaded position.
        initNeedShow();
    }

    private void initListView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.manage_card_recycler);
        // When a finger lifts, every row is rebound to reflect the state after a drag. Returning
        // false leaves the event to the RecyclerView, so scrolling and dragging still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        mAdapter = new CardEditViewAdapter(mContext, mManageCardList, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.setAdapter(mAdapter);

        // The callback gets the adapter so drag and move events reach the same list shown on
        // screen.
        ManageViewCardTouchHelperCallBack callback = new ManageViewCardTouchHelperCallBack(mAdapter, this);

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initNeedShow() {
        // cards with a position of 1000 or more are hidden
        for (ManageViewCardData data : mManageCardList) {
            // E.g. a saved position of 1002 hides the card, while 2 keeps it shown.
            if (data.getPosition() >= 1000) {
                data.setNeedShow(0);
            }
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_card_edit);
        // Runs before initListView because the adapter is built over the list created here.
        initData();
        initListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so initView, if reached during that call, can pass a non-null
        // context.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Reached from the adapter when a card's drag is started, and each start sends event 133.
        mItemTouchHelper.startDrag(viewHolder);
        ReporterUtils.report(mContext, 133);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(336);
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new CardEditPresenter();
        return mPresenter;
    }
}
