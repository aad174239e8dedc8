package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;

import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 新增失效时间段
 *
 */
public class AddDeactivationTimeFragment extends DeactivationTimeDetailFragment {
    private static final String TAG = "AddDeactivationTimeFragment";

    public static AddDeactivationTimeFragment newInstance(DeactivationTimeRule rule, String parentId,
        String studentId) {
        AddDeactivationTimeFragment fragment = new AddDeactivationTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mRule", rule);
        bundle.putString("mParentId", parentId);
        bundle.putString("mStudentId", studentId);
        fragment.setArguments(bundle);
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
        Logger.debug(TAG, "saveRule enter");
        // Stored as a new row; like the edit page this always reports success.
        DeactivationTimeProviderHelper.getInstance().insertRule(mContext, mParentId, mStudentId, mRule);
        return true;
    }
}
