/*
 * Screen where a parent views, adds and deletes blocked website domains for the student account
 * last selected. onCreate reads the parent, student and device ids, asks the server for the
 * "blackUrls" strategy unless the cached load state is 0, and hosts a WebBlacklistFragment that
 * draws and edits the list. Adding goes through a dialog whose input is checked, lowercased,
 * reduced to a domain name and stored through BrowserUtils. After a successful add or a config
 * change, generateStrategy compares the stored list with the snapshot in mWebBlackLists and, only
 * when they differ, sends a new strategy to the server. The bottom action bar (add, enter delete,
 * select all, unselect all, delete) is switched by updateOption from the fragment's delete-mode
 * and selection state.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.BlackUrlsInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.BlackUrlsPdu;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.fragment.WebBlacklistFragment;
import com.huawei.parentcontrol.parent.utils.BrowserUtils;
import com.huawei.parentcontrol.parent.utils.GlobalLock;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The purpose of this activity is to process the web management of blacklist
 *
 */
public class WebBlacklistActivity extends SimpleBaseActivity implements View.OnClickListener {
    private static final String TAG = "WebBlacklistActivity";

    /**
     * Strategy type key used for the server query, the response filter, the cache lookup and the
     * GlobalLock name; these must all use the same value.
     */
    private static final String STRATEGY_BLACK_URLS = "blackUrls";

    private LinearLayout mAdd;

    private LinearLayout mDelete;

    private LinearLayout mEnterDelete;

    private LinearLayout mSelect;

    private LinearLayout mUnSelect;

    private WebBlacklistFragment mFragment;

    private EditText mWebsiteEdit;

    private String mParentId;

    private String mStudentId;

    private String mDeviceId;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply with this code reloads the
     * fragment's list.
     */
    private static final int REQ_CODE_ADD = 1000;

    private Context mContext;

    /**
     * Cached load state for this student's "blackUrls" strategy, read in initData; requestStrategy
     * skips the server request only when it is 0, and any other value, including the initial -1,
     * triggers a query.
     */
    private int mStrategyLoad = -1;

    /**
     * Snapshot of the blocked list taken in initData and refreshed by generateStrategy;
     * isBlackUrlsChange compares against it so an unchanged list is not sent to the server again.
     */
    private List<String> mWebBlackLists;

    /**
     * Error-tip wrapper around the add dialog's input field; it is reassigned each time
     * showAddDialog inflates a new dialog view.
     */
    private HwErrorTipTextLayout mErrorInputLayout;

    /**
     * Callback for the strategy query; it is handed to StrategyRequestClient in requestStrategy,
     * and onResponse posts back to the UI thread because the fragment must be touched there.
     */
    private IOnGetStrategy mOnGetBlackUrls = new IOnGetStrategy() {
        @Override
        public void onResponse(List<StrategyInfo> strategyInfos, String studentId) {
            if (strategyInfos == null) {
                Logger.warn(TAG, "onResponse -> null info");
            } else {
                // Only the first strategy whose type is "blackUrls" is applied; the loop breaks
                // after it, so any later entries of the same type are ignored.
                StrategyLoadHelper helper = new StrategyLoadHelper(mParentId, mStudentId,
                        WebBlacklistActivity.this);
                for (StrategyInfo info : strategyInfos) {
                    if (STRATEGY_BLACK_URLS.equals(info.getStrategyType())) {
                        helper.applyStrategy(info);
                        break;
                    }
                }
            }
            // Runs whether or not strategyInfos was null, so the fragment reloads its list after
            // every response, including an empty one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFragment.getBlackList();
                }
            });
        }

        @Override
        public void onError(int errCode, String studentId) {
            // On error only a log is written; the fragment keeps whatever list it already had and
            // no reload is posted.
            Logger.warn(TAG, "mOnGetBlackUrls -> error:" + errCode);
        }
    };

    @Override
    public void initView() {
        // Each of the five action containers uses this activity as its click listener, and onClick
        // tells them apart by view id.
        setContentView(R.layout.activity_web_blacklist);

        mAdd = findViewById(R.id.action_add_app);
        mEnterDelete = findViewById(R.id.action_enter_delete);

        mSelect = findViewById(R.id.action_select_app);
        mUnSelect = findViewById(R.id.action_un_select_app);
        mDelete = findViewById(R.id.action_delete_app);

        mAdd.setOnClickListener(this);
        mEnterDelete.setOnClickListener(this);

        mSelect.setOnClickListener(this);
        mUnSelect.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // initData must run first: requestStrategy needs mStudentId and mStrategyLoad, and the
        // fragment is built from mParentId and mStudentId.
        initData();
        requestStrategy();
        WebBlacklistFragment fragment = mFragment;
        if (fragment == null) {
            mFragment = WebBlacklistFragment.newInstance(mParentId, mStudentId);
        }

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // replace with the class simple name as tag puts the fragment into R.id.content, removing
        // any fragment already there.
        tran.replace(R.id.content, mFragment, WebBlacklistFragment.class
                .getSimpleName());
        tran.commit();

        setActionBarTitle();
        // Usage event 185 marks that this screen was opened.
        ReporterUtils.report(185);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the bottom bar with the fragment's mode and selection each time the screen
        // returns to the foreground.
        updateOption();
    }

    private void initData() {
        // The student id comes from the preference "my_last_selected_account"; the parent and
        // device ids stay null when no account info is available.
        mStudentId = SharedPreferencesUtils.getStringValue(this,
                "my_last_selected_account");
        AccountInfo info = AccountLoginClient.getInstance().getAccountInfo();
        if (info != null) {
            mParentId = info.getUserId();
            mDeviceId = info.getDeviceId();
        }
        mStrategyLoad =
                StrategyRequestClient.getInstance().getStrategyLoadCache(mStudentId, STRATEGY_BLACK_URLS);
        // Snapshot used later by isBlackUrlsChange to decide whether generateStrategy must send
        // anything.
        mWebBlackLists = BrowserUtils.getNetworkAccessBlackList(mParentId, mStudentId);
        Logger.debug(TAG, "initData -> mStrategyLoad:" + mStrategyLoad);
    }

    private void requestStrategy() {
        Logger.debug(TAG, "requestStrategy -> strategy state:" + mStrategyLoad);
        // A state of 0 means the local copy is used and nothing is requested; the fragment then
        // loads only from local storage.
        if (mStrategyLoad == 0) {
            // get strategy from local
            Logger.debug(TAG, "requestStrategy -> from local");
        } else {
            // A fresh trace id per request lets the log line and the server call be matched up.
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestStrategy -> requestQueryStrategy " + "traceId:" + traceId);
            StrategyRequestClient.getInstance().requestQueryStrategy(mStudentId, STRATEGY_BLACK_URLS,
                    traceId, mOnGetBlackUrls);
        }
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored; otherwise the action is chosen by the tapped view's id.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.action_add_app:
                showAddDialog();
                break;
            case R.id.action_enter_delete:
                if (mFragment != null) {
                    mFragment.onCreateDeleteMode();
                }
                break;
            case R.id.action_select_app:
                if (mFragment != null) {
                    mFragment.handleSelectAll();
                }
                break;
            case R.id.action_un_select_app:
                if (mFragment != null) {
                    mFragment.handleUnSelectAll();
                }
                break;
            case R.id.action_delete_app:
                // Deleting needs a network connection; without one the helper shows a toast and
                // nothing is deleted.
                if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                    if (mFragment != null) {
                        mFragment.handleDelete();
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void showAddDialog() {
        // Reloads the fragment's list before the dialog opens so the screen matches storage while
        // the user types.
        if (mFragment != null) {
            mFragment.getBlackList();
        }
        final View inputView = getLayoutInflater().inflate(R.layout.add_blacklist_dialog,
                new LinearLayout(mContext), false);
        View view = inputView.findViewById(R.id.layout_error_tip);
        if (view instanceof HwErrorTipTextLayout) {
            mErrorInputLayout = (HwErrorTipTextLayout) view;
        }
        // mWebsiteEdit is the EditText inside the error-tip layout, and both the click handler and
        // the keyboard request use it.
        mWebsiteEdit = mErrorInputLayout.getEditText();
        // The positive button is given a null listener here and a real listener after show(), so
        // the dialog does not close on its own when the input is rejected; Cancel only reports
        // event 189 and then closes.
        final AlertDialog alertDialog =
                new AlertDialog.Builder(mContext).setTitle(R.string.web_manully_add).setView(inputView).setNegativeButton(
                        R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReporterUtils.report(189);
                            }
                        }).setPositiveButton(R.string.btn_confirm, null).create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Asks for the soft keyboard once the dialog is visible, since the field can
                // receive input only then.
                imm.showSoftInput(mWebsiteEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        alertDialog.show();

        // getButton is called after show() because the dialog's buttons exist only once it has
        // been shown.
        Button okBt = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check whether the network is connected
                if (!NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                    return;
                }
                // With no network the toast is shown and the dialog stays open with the text kept;
                // otherwise the raw text is checked as a domain.
                String webInput = mWebsiteEdit.getText()
                        .toString();

                if (BrowserUtils.isValidDomain(webInput)) {
                    webUrlProcess(alertDialog, webInput);
                } else {
                    // Invalid input keeps the dialog open, shows the error under the field and
                    // reports status 1.
                    mErrorInputLayout.setError(getText(R.string.web_input_error));
                    reportAddBlackListResult(1);
                }
            }
        });
        // Usage event 187 marks that the add dialog was opened.
        ReporterUtils.report(187);
    }

    /**
     * Adds one domain and reports the outcome through reportAddBlackListResult: 0 added, 2 already
     * listed, 3 list full, 4 storage failed. The list is read again from BrowserUtils rather than
     * taken from mWebBlackLists, so the duplicate and limit checks use what is stored now.
     */
    private void webUrlProcess(AlertDialog dialog, String webInput) {
        // Lowercasing with Locale.ENGLISH makes the duplicate check case-insensitive and
        // independent of the device language, so "Example.COM" and "example.com" give the same
        // name.
        String webDomainName = BrowserUtils.getDomainName(webInput.toLowerCase(Locale.ENGLISH));
        List<String> networkAccessBlackList =
                BrowserUtils.getNetworkAccessBlackList(mParentId, mStudentId);
        if (networkAccessBlackList.size() > 0) {
            if (!networkAccessBlackList.contains(webDomainName)) {
                // Limit of 1000 entries: with 999 stored the domain is added and the count becomes
                // 1000; with 1000 stored the tip dialog is shown and status 3 is reported.
                if (networkAccessBlackList.size() < 1000) {
                    HashSet<String> newWebDomainNames = new HashSet<>(0);
                    newWebDomainNames.add(webDomainName);
                    boolean success =
                            BrowserUtils.addNetworkAccessBlackList(mParentId, mStudentId,
                                    newWebDomainNames);
                    if (success) {
                        Toast.makeText(mContext, mContext.getResources()
                                .getQuantityString(R.plurals.web_add_blacklist_success, 1, 1),
                                Toast.LENGTH_SHORT).show();
                        // After a successful add the fragment reloads and generateStrategy pushes
                        // the new list to the server.
                        mFragment.getBlackList();
                        reportAddBlackListResult(0);
                        generateStrategy();
                    } else {
                        reportAddBlackListResult(4);
                    }
                    // The input dialog closes after any storage attempt, whether it succeeded or
                    // failed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    // Both buttons of the tip only close it; the input dialog is dismissed as
                    // well, so the typed text is lost.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.web_tips)
                            .setMessage(R.string.web_tips_content)
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // no action
                                        }
                                    })
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // no action
                                        }
                                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    reportAddBlackListResult(3);
                }
            } else {
                // A duplicate keeps the input dialog open with an error on the field, and nothing
                // is stored.
                mErrorInputLayout.setError(getText(R.string.web_input_same_error));
                reportAddBlackListResult(2);
            }
        } else {
            // With an empty list there can be no duplicate and no limit to hit, so the domain is
            // stored at once.
            HashSet<String> newWebDomainNames = new HashSet<>(0);
            newWebDomainNames.add(webDomainName);
            boolean success = BrowserUtils.addNetworkAccessBlackList(mParentId, mStudentId,
                    newWebDomainNames);
            if (success) {
                Toast.makeText(mContext, mContext.getResources()
                        .getQuantityString(R.plurals.web_add_blacklist_success, 1, 1),
                        Toast.LENGTH_SHORT).show();
                mFragment.getBlackList();
                reportAddBlackListResult(0);
                generateStrategy();
            } else {
                reportAddBlackListResult(4);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        WebBlacklistFragment fragment = mFragment;
        // In delete mode, back only leaves delete mode (event 295); otherwise it reports event 186
        // and leaves the screen as usual.
        if (fragment != null && fragment.isDeleteMode()) {
            ReporterUtils.report(295);
            mFragment.onDestroyDeleteMode();
        } else {
            ReporterUtils.report(186);
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_ADD && resultCode == Activity.RESULT_OK) {
            if (mFragment != null) {
                mFragment.getBlackList();
            }
        }
    }

    public void setActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.web_blacklist_title);
            // The mask limits the change to the home-as-up flag, so the other display options of
            // the action bar are kept.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * Bottom bar states: normal mode shows Add, and Enter-delete only when the list has entries;
     * delete mode hides both and, if there is data, shows Delete plus one of Select-all or
     * Unselect-all.
     */
    public void updateOption() {
        WebBlacklistFragment fragment = mFragment;
        if (fragment == null) {
            return;
        }
        final boolean isDeleteMode = fragment.isDeleteMode();
        final boolean isAllSelected = mFragment.hasSelectedAll();
        if (isDeleteMode) {
            mEnterDelete.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);

            if (mFragment.hasData()) {
                mDelete.setVisibility(View.VISIBLE);

                // When everything is selected, Select-all is hidden and Unselect-all is shown;
                // otherwise the other way round.
                itemSetVisible(mSelect, mUnSelect, isAllSelected);

                final boolean unSelectable = mFragment.hasUnSelectedAll();
                // While hasUnSelectedAll reports true, Delete is disabled and shown at half
                // opacity; otherwise it is enabled at full opacity.
                mDelete.setEnabled(!unSelectable);
                mDelete.setAlpha(unSelectable ? 0.5f : 1.0f);
            } else {
                mSelect.setVisibility(View.GONE);
                mUnSelect.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            }
        } else {
            final boolean hasData = mFragment.hasData();
            mEnterDelete.setVisibility(hasData ? View.VISIBLE : View.GONE);
            mAdd.setVisibility(View.VISIBLE);

            mSelect.setVisibility(View.GONE);
            mUnSelect.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
        }
    }

    /**
     * When setVisible is true the first view is hidden and the second shown; when false, the
     * reverse.
     */
    private void itemSetVisible(ViewGroup visibleItem, ViewGroup inVisibleItem,
            boolean setVisible) {
        if (setVisible) {
            visibleItem.setVisibility(View.GONE);
            inVisibleItem.setVisibility(View.VISIBLE);
        } else {
            visibleItem.setVisibility(View.VISIBLE);
            inVisibleItem.setVisibility(View.GONE);
        }
    }

    /**
     * Sends usage event 188 with the outcome code under the key "status" added to the default
     * parameter map.
     */
    private void reportAddBlackListResult(int status) {
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("status", String.valueOf(status));
        ReporterUtils.report(188, params);
    }

    /**
     * Public entry point that re-runs generateStrategy, which sends to the server only when the
     * stored list differs from the snapshot.
     */
    public void onConfigChanged() {
        generateStrategy();
    }

    /**
     * Order does not matter: a snapshot [a, b] and a new list [b, a] have equal size and each new
     * entry is in the snapshot, so false is returned. A null snapshot or a size difference counts
     * as a change.
     */
    private boolean isBlackUrlsChange(List<String> blackUrls) {
        if (mWebBlackLists == null || mWebBlackLists.size() != blackUrls.size()) {
            return true;
        }

        for (String app : blackUrls) {
            if (!mWebBlackLists.contains(app)) {
                return true;
            }
        }
        return false;
    }

    private void generateStrategy() {
        List<String> webBlackLists;
        // The read happens under the shared lock for "blackUrls" so it does not overlap other code
        // that holds the same lock.
        synchronized (GlobalLock.getLock(STRATEGY_BLACK_URLS)) {
            webBlackLists = BrowserUtils.getNetworkAccessBlackList(mParentId, mStudentId);
        }

        if (!isBlackUrlsChange(webBlackLists)) {
            Logger.info(TAG, "generateStrategy -> no change");
            return;
        }

        // The snapshot is updated before the request is sent, so a second call with the same list
        // returns early.
        mWebBlackLists.clear();
        mWebBlackLists.addAll(webBlackLists);

        BlackUrlsInfo info = new BlackUrlsInfo();

        // blackUrls
        info.setBlackUrlList(webBlackLists);

        // strategy head
        info.initStrategyHead(mStudentId, mParentId, mDeviceId);

        // pdu
        BlackUrlsPdu pdu = new BlackUrlsPdu();
        pdu.setBlackUrlsInfo(info);

        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "generateStrategy -> requestGenerateStrategy traceId:" + traceId);
        // Builds the strategy from the full current list with a head of student, parent and device
        // ids, and sends it with a new trace id.
        StrategyRequestClient.getInstance().requestGenerateStrategy(pdu, true, traceId);
    }
}
