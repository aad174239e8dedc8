/*
 * Runs the deactivation-time step of the contract guide. On each resume it loads the stored
 * deactivation rules for the parent and student off the UI thread and shows them in a list. When
 * no rule exists, it stores a default rule, initializes the bedtime table and shows the reloaded
 * rules. When rules exist, it creates a bedtime rule if there is none, or else updates two of its
 * status values. The header and step buttons belong to the host activity and are shared with other
 * steps. The left button records the step as not set and deletes the pair's rules, the right one
 * records it as set, and both then hand over to the host.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.helper.BedtimeProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.ui.activity.ContractGuideActivity;
import com.huawei.parentcontrol.parent.ui.adapter.GuideDeactivationTimeAdapter;
import com.huawei.parentcontrol.parent.ui.view.recycler.CustomDividerItemDecoration;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.List;

public class ContractDeactivateTimeFragment extends Fragment {
    private static final String TAG = "ContractDeactivateTimeFragment";

    /**
     * Header views and step buttons taken from the host activity. They stay null until
     * onViewCreated, hence the checks in onResume.
     */
    private ImageView mStepIcon;

    private TextView mStepTitle;

    private HwButton mPreTv;

    private HwButton mNextTv;

    private RecyclerView mRecycleView;

    private GuideDeactivationTimeAdapter mAdapter;

    private Switch mSleepSwitch;

    /**
     * Parent id from the logged-in account and student id from the last selected account in shared
     * preferences, both set by initData from onViewCreated. Together they key every rule and
     * bedtime query. mParentId stays null when no account info is available.
     */
    private String mParentId;

    private String mStudentId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.guide_step3, container, false);
    }

    /**
     * Resets the shared header to this step and reloads the rules on every return. loadData relies
     * on onViewCreated having already set the ids and the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStepIcon != null) {
            mStepIcon.setBackground(getActivity().getDrawable(R.drawable.ic_deactivation_time));
        }
        if (mStepTitle != null) {
            mStepTitle.setText(R.string.new_deactivation_time_title);
        }
        if (mPreTv != null) {
            mPreTv.setText(R.string.not_set_temp);
        }
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        mStepIcon = getActivity().findViewById(R.id.ic_guide);
        mStepTitle = getActivity().findViewById(R.id.tv_title_step);
        mPreTv = getActivity().findViewById(R.id.step_left);
        mNextTv = getActivity().findViewById(R.id.step_right);
        mNextTv.setText(R.string.btn_confirm);
        mPreTv.setVisibility(View.VISIBLE);
        mNextTv.setVisibility(View.VISIBLE);
        mNextTv.setOnClickListener(onClickListener);
        mPreTv.setOnClickListener(onClickListener);
        mStepIcon.setBackground(getActivity().getDrawable(R.drawable.ic_deactivation_time));
        mStepTitle.setText(R.string.new_deactivation_time_title);

        mSleepSwitch = view.findViewById(R.id.switch_sleep);
        mSleepSwitch.setChecked(true);
        // The rule list is looked up through the activity, like the header, while the sleep switch
        // comes from this fragment's own view and starts checked. The adapter is put in guide mode
        // before it is attached.
        mRecycleView = getActivity().findViewById(R.id.rv_list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.addItemDecoration(new CustomDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new GuideDeactivationTimeAdapter();
        mAdapter.setFromGuide(true);
        mRecycleView.setAdapter(mAdapter);

        // The ids are read after the views are set up and before onResume calls loadData.
        initData();
    }

    private void initData() {
        mStudentId = SharedPreferencesUtils.getStringValue(getActivity(), "my_last_selected_account");
        AccountInfo loginUserInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (loginUserInfo != null) {
            mParentId = loginUserInfo.getUserId();
        }
    }

    private void loadData() {
        // The query runs on the shared thread pool. The listener then posts to the UI thread, and
        // both the listener and the posted task stop if the fragment has no activity by then.
        MyThreadPool.getInstance().submit(new MyThreadPool.IJob<List<DeactivationTimeRule>>() {
                                              @Override
                                              public List<DeactivationTimeRule> run() {
                                                  return DeactivationTimeProviderHelper.getInstance().getRules(getActivity(), mParentId, mStudentId);
                                              }
                                          }, new MyThreadPool.IJobListener<List<DeactivationTimeRule>>() {
                                              @Override
                                              public void onJobDone(final List<DeactivationTimeRule> result) {
                                                  FragmentActivity activity = getActivity();
                                                  if (activity == null) {
                                                      return;
                                                  }
                                                  activity.runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          if (getActivity() == null) {
                                                              return;
                                                          }
                                                          // The adapter gets the loaded rules first, even an
                                                          // empty or null list. The empty case then replaces
                                                          // them with the stored default.
                                                          mAdapter.setData(result);
                                                          // Once the default rule is stored, a later resume
                                                          // finds it and takes the other branch instead of
                                                          // inserting again.
                                                          if (result == null || result.isEmpty()) {
                                                              showDefaultList();
                                                          } else {
                                                              // 已有停用时段规则：没有就寝规则时初始化，否则更新其状态
                                                              BedtimeProviderHelper helper = BedtimeProviderHelper.getInstance();
                                                              // With rules present, a missing bedtime rule is
                                                              // created. An existing one gets its app-limit status
                                                              // set to 1 and its saturation status set to 0 on
                                                              // every load.
                                                              if (helper.queryBedTimeRule(getActivity(), mParentId, mStudentId) == null) {
                                                                  helper.initBedtimeTable(getActivity(), mParentId, mStudentId);
                                                              } else {
                                                                  BedtimeProviderHelper bedtimeProviderHelper = BedtimeProviderHelper.getInstance();
                                                                  bedtimeProviderHelper.updateApplimitStatus(getActivity(), mParentId, mStudentId, 1);
                                                                  bedtimeProviderHelper.updateSaturationStatus(getActivity(), mParentId, mStudentId, 0);
                                                              }
                                                              showList();
                                                          }
                                                      }
                                                  });
                                              }
                                          }
        );
    }

    /**
     * Shared handler for the two step buttons. Both save the per-student deactivate-time flag and
     * call the host's handleNextNew with the same arguments, but only when the host is a
     * ContractGuideActivity. The left one also deletes the stored rules.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.step_left:
                    FragmentActivity activity = getActivity();
                    CommonUtils.setContractDeactivateTimeSetFlag(activity, mStudentId, false);
                    // Runs after the flag is written and before handing over, removing the rules
                    // shown here, including any default inserted on load.
                    clearDefaultRule();
                    if (activity instanceof ContractGuideActivity) {
                        ((ContractGuideActivity) activity).handleNextNew(2, false, true, false);
                    }
                    break;
                case R.id.step_right:
                    activity = getActivity();
                    CommonUtils.setContractDeactivateTimeSetFlag(activity, mStudentId, true);
                    if (activity instanceof ContractGuideActivity) {
                        ((ContractGuideActivity) activity).handleNextNew(2, false, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes all rules for this parent and student, not only the default one.
     */
    private void clearDefaultRule() {
        DeactivationTimeProviderHelper helper = DeactivationTimeProviderHelper.getInstance();
        helper.deleteRuleByUid(getActivity(), mParentId, mStudentId);
    }

    /**
     * Runs on the UI thread inside the posted task. It inserts the default rule, initializes the
     * bedtime table, then reads the rules back so the adapter shows what was stored.
     */
    private void showDefaultList() {
        DeactivationTimeRule timeRule = DeactivationTimeRule.getDefaultRule();
        DeactivationTimeProviderHelper helper = DeactivationTimeProviderHelper.getInstance();
        helper.insertRule(getActivity(), mParentId, mStudentId, timeRule);
        BedtimeProviderHelper.getInstance().initBedtimeTable(getActivity(), mParentId, mStudentId);
        List<DeactivationTimeRule> defaultRules = helper.getRules(getActivity(), mParentId, mStudentId);
        if (mAdapter != null) {
            mAdapter.setData(defaultRules);
        }
        showList();
    }

    /**
     * Only makes the list visible, and does nothing when the list view is missing.
     */
    private void showList() {
        if (mRecycleView != null) {
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }
}
