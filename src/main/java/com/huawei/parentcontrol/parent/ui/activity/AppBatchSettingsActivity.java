/*
 * Hosts the batch app time-limit fragment under a search bar and passes search text on to it.
 * buildFragment makes a plain fragment, or one for an existing group when the intent has
 * "modify_group" set to true together with a non-null "set_time_limit_group" GroupInfo, and puts
 * it into the container. isModifyGroup then picks the report codes sent for back presses and for
 * search use.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.GroupInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.fragment.AppBatchSettingsFragment;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

/**
 * 应用时长锁批量管理页面
 *
 */
public class AppBatchSettingsActivity extends SearchBarActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "AppBatchSettingsActivity";

    private boolean isModifyGroup;

    private AppBatchSettingsFragment mFragment;

    @Override
    public Fragment buildFragment() {
        mFragment = AppBatchSettingsFragment.newInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // If "modify_group" is true but no group is attached, the plain fragment is used, yet
            // isModifyGroup stays true, so the group report codes are still sent.
            isModifyGroup = SafeIntent.getBooleanExtra(intent, "modify_group", false);
            if (isModifyGroup) {
                GroupInfo groupInfo = (GroupInfo) SafeIntent.getParcelableExtra(intent,
                    "set_time_limit_group");
                if (groupInfo != null) {
                    mFragment = AppBatchSettingsFragment.newInstance(groupInfo);
                }
            }
        }
        Logger.info(TAG, "build appBatchSettingsFragment successfully");

        // replace swaps out whatever fragment the container already holds; commit schedules the
        // change rather than running it at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_search_fragment_container, mFragment, null);
        transaction.commit();

        Logger.info(TAG, "add fragment: " + mFragment);
        return mFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.main_app_limit_title);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (mFragment != null) {
            mFragment.onQueryTextChange(newText);
        }
        // A text change always counts as handled, even when there is no fragment yet.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting hides the keyboard and runs the same filter as typing; the result is the
        // fragment's answer, or false if there is no fragment.
        CommonUtils.showOrHideKeyboard(this, getCurrentFocus(), false);
        if (mFragment != null) {
            return mFragment.onQueryTextChange(query);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isModifyGroup) {
            ReporterUtils.report(164);
        } else {
            ReporterUtils.report(157);
        }
    }

    @Override
    protected void reportSearchUsed() {
        super.reportSearchUsed();
        if (isModifyGroup) {
            ReporterUtils.report(261);
        } else {
            ReporterUtils.report(258);
        }
    }
}
