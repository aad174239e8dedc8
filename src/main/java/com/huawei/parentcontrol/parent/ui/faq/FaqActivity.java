/*
 * Screen that lists frequently asked questions as expandable title and answer rows. initView sets
 * the layout and creates the adapter, then turns each FAQ_ARRAY row into a FaqItem and hands the
 * list to the adapter.
 */
package com.huawei.parentcontrol.parent.ui.faq;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.ui.activity.SimpleBaseActivity;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends SimpleBaseActivity {
    private static final int ID_INDEX = 0;

    private static final int TITLE_INDEX = 1;

    private static final int CONTENT_INDEX = 2;

    /**
     * Each row holds an id, then a title string resource, then a content string resource, read
     * through the three index constants.
     */
    private static final List<List<Integer>> FAQ_ARRAY = new ArrayList<List<Integer>>() {
        {
            add(new ArrayList<Integer>() {
                {
                    add(1);
                    add(R.string.faq_title_01);
                    add(R.string.faq_content_01);
                }
            });
        }
    };

    private FaqAdapter mAdapter;

    private void initData() {
        ArrayList<FaqItem> data = new ArrayList<>(FAQ_ARRAY.size());
        for (List<Integer> item : FAQ_ARRAY) {
            // Null rows and rows too short to hold a title are skipped.
            if (item == null || item.size() <= TITLE_INDEX) {
                continue;
            }
            data.add(new FaqItem(FaqItem.TYPE_TEXT, item.get(TITLE_INDEX), item.get(CONTENT_INDEX)).setId(item.get(ID_INDEX)));
        }
        mAdapter.setData(data);
    }

    private void initRecycleView() {
        HwRecyclerView hwRecyclerView = findViewById(R.id.list_faq);
        hwRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FaqAdapter(this);
        hwRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_faq);
        initRecycleView();
        // Must run after initRecycleView, because initData writes into mAdapter, which
        // initRecycleView creates.
        initData();
    }
}
