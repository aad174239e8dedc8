/*
 * Edit mode of the deactivation time detail screen, for a rule that is already stored. newInstance
 * packs the rule, the ids and a guide flag into the arguments and marks the fragment as being in
 * edit mode. onCreate keeps a copy of the rule as first loaded. Cancel compares the current rule
 * with that copy: with no changes the activity simply closes, and with changes a dialog offers to
 * save or discard. The delete button is shown unless the screen was opened from the guide, and
 * confirming a delete removes the rule from the provider and closes the activity. Saving updates
 * the existing rule in place.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;

/**
 * 编辑失效时间段
 *
 */

public class EditDeactivationTimeFragment extends DeactivationTimeDetailFragment {
    private static final String TAG = "EditDeactivationTimeFragment";
    /**
     * Copy of the rule taken in onCreate before any dialog edits; isRuleChanged compares mRule
     * against it.
     */
    private DeactivationTimeRule mOriginalRule;
    /**
     * Read from the "isFromGuide" argument; when true the delete button stays hidden.
     */
    private boolean mIsFromGuide = false;

    /**
     * 删除选中失效时间段规则
     */
    private void deleteRule() {
        Logger.debug(TAG, "deleteRule enter");
        DeactivationTimeProviderHelper.getInstance().deleteRule(mContext, mParentId, mStudentId, mRule);
    }

    /**
     * Reports a change only if the start, the end or the day list differs from the copy; if no
     * copy exists it logs and reports no change.
     */
    private boolean isRuleChanged() {
        if (mOriginalRule == null) {
            Logger.warn(TAG, "isRuleChanged -> get null original rule");
            return false;
        }

        if (mRule.getStart() != mOriginalRule.getStart()) {
            return true;
        }

        if (mRule.getEnd() != mOriginalRule.getEnd()) {
            return true;
        }

        // Days are compared with equals on the values returned by getDays, so any difference in
        // those values counts as a change.
        if (!mRule.getDays().equals(mOriginalRule.getDays())) {
            return true;
        }

        return false;
    }

    public static EditDeactivationTimeFragment newInstance(DeactivationTimeRule rule, String parentId, String studentId,
        boolean isGuidePage) {
        EditDeactivationTimeFragment fragment = new EditDeactivationTimeFragment();
        // Setting the flag here, before the fragment is attached, makes every base-class dialog
        // report its edit-mode event ids.
        fragment.isEditMode = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("mRule", rule);
        bundle.putString("mParentId", parentId);
        bundle.putString("mStudentId", studentId);
        bundle.putBoolean("isFromGuide", isGuidePage);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void setButtonColor(AlertDialog dialog, final int color) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    private void showConfirmDialog()  {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.new_edit_exit_alert_msg);
        builder.setPositiveButton(R.string.new_edit_exit_alert_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportDeactivationTimeByEventId(177);
                // onSaveClick runs the conflict check, so on an overlap the user sees a toast and
                // stays on the screen instead of leaving.
                onSaveClick();
            }
        });

        builder.setNegativeButton(R.string.new_edit_exit_alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(176);
                // Discards the edits by closing without saving; the stored rule keeps its previous
                // values.
                finishActivity();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        mShowingDialog = dialog;
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.new_delete_deactivation_time_msg);
        builder.setPositiveButton(R.string.new_group_delete_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportDeactivationTimeByEventId(180);
                // The deletion runs before the activity closes, so the list screen shown next no
                // longer has this rule.
                deleteRule();
                finishActivity();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(179);
            }
        });
        AlertDialog dialog = builder.create();
        setButtonColor(dialog, -1);
        dialog.show();
        mShowingDialog = dialog;
    }

    @Override
    public void onCancelClick() {
        if (isRuleChanged()) {
            ReporterUtils.report(291);
            showConfirmDialog();
        } else {
            ReporterUtils.report(290);
            finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because the base class fills mRule from the arguments
        // there.
        mOriginalRule = mRule.clone();
        if (getArguments() != null) {
            mIsFromGuide = getArguments().getBoolean("isFromGuide");
        }
    }

    @Override
    protected void onDeleteClick() {
        super.onDeleteClick();
        ReporterUtils.report(178);
        showDeleteDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //编辑页面时显示删除按钮
        if (!mIsFromGuide) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean saveRule() {
        Logger.debug(TAG, "saveRule enter");
        // Updates the stored rule with the edited values and always reports success.
        DeactivationTimeProviderHelper.getInstance().updateRule(mContext, mParentId, mStudentId, mRule);
        return true;
    }
}
