/*
 * Test screen in the presenter–view pattern. onCreatePresenter makes a TestPresenter with this
 * activity as its ITestView. The button asks that presenter to loadData, and results come back
 * through setTextView into the text view.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.presenter.TestPresenter;
import com.huawei.parentcontrol.parent.view.ITestView;

/**
 * test
 *
 */
public class TestActivity extends BaseActivity implements ITestView {
    private TestPresenter mTestPresenter;
    private TextView mTextView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_test);
        mTextView = findViewById(R.id.textview);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTestPresenter.loadData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected EventBusPresenter onCreatePresenter() {
        // Keeps the presenter in a field as well as returning it, because the button handler calls
        // loadData on it directly.
        mTestPresenter = new TestPresenter(this);
        return mTestPresenter;
    }

    @Override
    public void setTextView(String data) {
        // Drops data that arrives before initView has found the text view.
        if (null != mTextView) {
            mTextView.setText(data);
        }
    }
}
