/*
 * Edits an existing daily time rule. newInstance packs the rule, the parent and student ids and a
 * guide flag into the arguments. onCreate keeps a clone of mRule as it was loaded, and
 * isRuleChanged compares the edited rule against that clone. Cancelling with changes opens a
 * save-or-discard dialog, while cancelling without changes finishes the activity at once. The
 * delete button, shown only outside the guide flow, opens a confirm dialog that removes the rule
 * through mDailyTimeRuleDbHelper; each user choice is sent to ReporterUtils as a numeric event id,
 * and every open dialog is stored in mShowingDialog.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;

/**
 * Fragment for editing an existing daily time rule
 */
public class EditRuleTimeDetailFragment extends RuleTimeDetailFragment {
    private static final String TAG = "EditRuleTimeDetailFragment";

    /**
     * Snapshot of the rule taken in onCreate before any edit; when it is null, isRuleChanged
     * reports no change.
     */
    private DailyTimeRule mOriginalRule;

    /**
     * Read from the arguments in onCreate; when true, onViewCreated leaves the delete button's
     * visibility as the parent set it.
     */
    private boolean mIsFromGuide = false;

    public static EditRuleTimeDetailFragment newInstance(DailyTimeRule item, String parentId, String studentId,
        boolean isFromGuide) {
        EditRuleTimeDetailFragment fragment = new EditRuleTimeDetailFragment();
        // Edit mode is a plain field on the instance, while the rule, the ids and the guide flag
        // travel in the arguments bundle; onCreate reads the guide flag back from it.
        fragment.isEditMode = true;
        Bundle args = new Bundle();
        args.putParcelable("mRule", item);
        args.putString("mParentId", parentId);
        args.putString("mStudentId", studentId);
        args.putBoolean("isFromGuide", isFromGuide);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Colours the given button once the dialog is shown, because AlertDialog buttons exist only
     * after the dialog is built. The listener must therefore be set before show. The isAdded check
     * skips the colour when the fragment is no longer attached, since getResources needs an
     * activity.
     */
    private void setButtonColor(AlertDialog alertDialog, int which) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = alertDialog.getButton(which);
                if (btn == null || !isAdded()) {
                    return;
                }
                btn.setTextColor(getResources().getColor(R.color.emui_functional_red));
            }
        });
    }

    /**
     * Deletes by rule id for the current parent and student; the confirm handler finishes the
     * activity right after.
     */
    private void deleteRule() {
        Logger.error(TAG, "deleteRule id " + mRule.getId());
        mDailyTimeRuleDbHelper.deleteRuleTime(mParentId, mStudentId, mRule.getId());
    }

    @Override
    protected void onDeleteClick() {
        super.onDeleteClick();
        showDeleteDialog();
    }

    /**
     * Compares the name, total time and days in that order, and any single difference counts as a
     * change. For example, renaming a rule while keeping its time and days returns true at the
     * first check.
     */
    private boolean isRuleChanged() {
        if (mOriginalRule == null) {
            Logger.warn(TAG, "isRuleChanged -> get null original rule");
            return false;
        }
        if (!mRule.getRuleName().equals(mOriginalRule.getRuleName())) {
            return true;
        }
        if (mRule.getTotalTime() != mOriginalRule.getTotalTime()) {
            return true;
        }
        return !mRule.getDays().equals(mOriginalRule.getDays());
    }

    @Override
    protected boolean saveRule() {
        // The result of handleConflictDays only decides whether a debug line is logged; the update
        // below runs in both cases.
        if (handleConflictDays()) {
            Logger.debug(TAG, "saveRule exit" + " conflict: " + mRule);
        }
        mDailyTimeRuleDbHelper.updateRulesTime(mParentId, mStudentId, mRule);
        return true;
    }

    @Override
    public void onCancelClick() {
        // Unsaved edits lead to a save-or-discard prompt, and otherwise the screen closes at once;
        // each path reports its own event id.
        if (isRuleChanged()) {
            ReporterUtils.report(251);
            showConfirmDialog();
        } else {
            ReporterUtils.report(250);
            finishActivity();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Delete is offered only when editing outside the guide flow.
        if (!mIsFromGuide) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The clone is taken right after super.onCreate, which must already have filled mRule, so
        // later edits to mRule do not alter the snapshot.
        mOriginalRule = mRule.clone();
        if (getArguments() != null) {
            mIsFromGuide = getArguments().getBoolean("isFromGuide");
        }
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.new_edit_exit_alert_msg);
        // The save path reports the rule as changed because this dialog opens only when
        // isRuleChanged is true.
        builder.setPositiveButton(R.string.new_edit_exit_alert_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportTimeRuleByIdWithChange(139, true);
                onSaveClick();
            }
        });
        // Discard closes the screen without saving.
        builder.setNegativeButton(R.string.new_edit_exit_alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(138);
                finishActivity();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        mShowingDialog = alertDialog;
    }

    private void showDeleteDialog() {
        ReporterUtils.report(252);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.new_delete_available_time_alert_msg);
        // Confirm reports the deletion, removes the rule and then closes the screen.
        builder.setPositiveButton(R.string.new_group_delete_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportTimeRuleById(144);
                deleteRule();
                finishActivity();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(253);
            }
        });
        AlertDialog alertDialog = builder.create();
        // The button colour is set up before show so that the show listener is in place when the
        // dialog appears.
        setButtonColor(alertDialog, DialogInterface.BUTTON_POSITIVE);
        alertDialog.show();
        mShowingDialog = alertDialog;
    }

    /**
     * Reports the given event id together with whether the rule now differs from its snapshot.
     */
    public void reportTimeRuleSave(int postId) {
        reportTimeRuleByIdWithChange(postId, isRuleChanged());
    }
}
