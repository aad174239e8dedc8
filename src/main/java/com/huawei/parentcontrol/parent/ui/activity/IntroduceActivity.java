/*
 * Shows the home introduction by placing an IntroduceFragment into the activity_home container,
 * and reports event 220 when the user backs out.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.ui.fragment.IntroduceFragment;

/**
 * 首页介绍activity
 *
 */
public class IntroduceActivity extends SimpleBaseActivity {
    private static final String TAG = "IntroduceActivity";

    @Override
    public void initView() {
        setContentView(R.layout.activity_home);
        IntroduceFragment introduceFragment = new IntroduceFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // commitAllowingStateLoss does not throw if state was already saved, but then the
        // transaction can be lost when the activity is restored.
        fragmentTransaction.replace(R.id.introduce_fragment_container, introduceFragment)
            .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(220);
    }
}
