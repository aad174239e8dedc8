package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;

import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Fragment for adding a new daily time rule
 */
public class AddRuleTimeDetailFragment extends RuleTimeDetailFragment {
    private static final String TAG = "AddRuleTimeDetailFragment";

    public static AddRuleTimeDetailFragment newInstance(DailyTimeRule item, String parentId, String studentId) {
        AddRuleTimeDetailFragment fragment = new AddRuleTimeDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("mRule", item);
        args.putString("mParentId", parentId);
        args.putString("mStudentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A new rule has nothing stored yet, so cancel leaves at once.
     */
    @Override
    public void onCancelClick() {
        finishActivity();
    }

    @Override
    protected boolean saveRule() {
        // The new rule takes its days from the other rules first, as an edited rule does.
        if (handleConflictDays()) {
            Logger.debug(TAG, "saveRule" + " conflict: " + mRule);
        }
        return mDailyTimeRuleDbHelper.insertRuleTime(mRule, mParentId, mStudentId);
    }
}
