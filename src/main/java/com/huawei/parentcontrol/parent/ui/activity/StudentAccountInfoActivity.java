/*
 * Shows one bound child account, loaded from the local bind database by the intent_user_id extra,
 * and lets the parent unbind it. The unbind button opens a confirm dialog, and its positive button
 * sends an unbind request if the network is up; mOnUnbindRspCb handles the result. Code 0 reports
 * 119, posts a sticky StudentAccountInfoEvent with the unbound id and finishes. Code 200005 posts
 * a ShowFailDialogTask to the main thread. Other codes post a failure toast task and report the
 * error code. showFailDialog starts a chain that fetches a push token on the thread pool,
 * registers it, and retries the unbind on success.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent;
import com.huawei.parentcontrol.parent.interfaces.IOnRegisterToken;
import com.huawei.parentcontrol.parent.interfaces.IUnbindRspInterface;
import com.huawei.parentcontrol.parent.logic.client.BindRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孩子账号信息展示页
 *
 */

public class StudentAccountInfoActivity extends SimpleBaseActivity {
    private static final String TAG = "StudentAccountInfoActivity";
    private static final String CLIENT_APP_ID = "client/app_id";
    /**
     * 2 << 6 = 128, the starting capacity of the state-text StringBuffer built in initData.
     */
    private static final int EXPECTED_BUFFER_DATA = 2 << 6;
    private static final String GET_TOKEN_HCM = "HCM";
    /**
     * Set to this in onCreate and used for dialogs, toasts, the network check and the token calls.
     */
    Context mContext;
    private String mStudentUsrId;
    private String mStudentUsrName;
    private String mStudentUsrNikeName;
    private ListView mListView;
    private Button mBtnUnbind;
    private ImageView mImageView;
    private TextView mNikeNameTextView;
    private TextView mStudentStateView;

    /**
     * 128 * 3 / 4 = 96; a device name of 96 characters or more is left out of the state text.
     */
    private final int MAX_DATA = EXPECTED_BUFFER_DATA * 3 / 4;

    /**
     * True until the first expired-binding dialog is shown; after that, showFailDialog only shows
     * a toast, so the token refresh dialog appears at most once per activity instance.
     */
    private boolean isOnBindFlag = true;

    /**
     * Returns true in every branch. Both failure branches post their UI work to the main looper.
     */
    private IUnbindRspInterface mOnUnbindRspCb = new IUnbindRspInterface() {
        @Override
        public boolean onResponse(int returnCode, String unBindUsrId, String unBindUsrName) {
            Logger.info(TAG, "onResponse ->> return code: " + returnCode + ", unBindUsrName = "
                + StringUtils.handleUserAccount(unBindUsrName));
            if (returnCode == 0) {
                ReporterUtils.report(StudentAccountInfoActivity.this, 119);
                // Removes any older sticky event before posting the new one, so late subscribers
                // see only the latest unbound id.
                EventBusUtils.removeStickyEvent(StudentAccountInfoEvent.class);
                EventBusUtils.postSticky(new StudentAccountInfoEvent(unBindUsrId));
                finishActivity();
            } else if (returnCode == 200005) {
                new Handler(Looper.getMainLooper()).post(new ShowFailDialogTask(StudentAccountInfoActivity.this));
            } else {
                new Handler(Looper.getMainLooper()).post(new UnbindFailToastTask(StudentAccountInfoActivity.this));
                Map<String, String> map = ReporterUtils.createDefaultMap();
                map.put("errorCode", String.valueOf(returnCode));
                ReporterUtils.report(StudentAccountInfoActivity.this, 120, map);
                Logger.error(TAG, "onResponse err ->> return code: " + returnCode);
            }
            return true;
        }
    };

    /**
     * Fills the header from the bind record of mStudentUsrId. With no record it returns at once,
     * leaving the header empty and mStudentUsrName unset for the list rows.
     */
    private void initData() {
        // 查询子账号信息
        BindAccountInfo info = BindAccountDbHelper.getInstance().queryBindInfoByUid(mStudentUsrId);
        if (info == null) {
            Logger.error(TAG, "initData -> null accountInfo");
            return;
        }
        mStudentUsrName = info.getUserName();
        mStudentUsrNikeName = info.getNickName();
        // Without a nickname, the header shows the account name after
        // StringUtils.handleUserAccount instead of the raw value.
        if (TextUtils.isEmpty(mStudentUsrNikeName)) {
            mNikeNameTextView.setText(StringUtils.handleUserAccount(mStudentUsrName));
        } else {
            mNikeNameTextView.setText(mStudentUsrNikeName);
        }

        String deviceName = info.getDeviceName();
        StringBuffer buffer = new StringBuffer(EXPECTED_BUFFER_DATA);
        // Example: a 20-character device name adds the name and a space before the care text; a
        // 96-character name is dropped, leaving only the care text.
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() < MAX_DATA) {
            buffer.append(deviceName);
            buffer.append(" ");
        }
        // 不是友好版本不显示“正在关爱”文案
        boolean isDefaultVersion = "default".equals(info.getAppVersion());
        int bindStatus = info.getBindStatus();
        // Bind status 0 or 1 adds the care_state text, and any other status adds care_offline; the
        // "default" app version gets neither.
        if (!isDefaultVersion) {
            if (bindStatus == 0 || bindStatus == 1) {
                buffer.append(getString(R.string.care_state));
            } else {
                buffer.append(getString(R.string.care_offline));
            }
        }
        String newNameState = buffer.toString();
        // The text is empty only for the "default" version with no usable device name; INVISIBLE
        // keeps the view's layout space.
        if (!TextUtils.isEmpty(newNameState)) {
            mStudentStateView.setText(newNameState);
            mStudentStateView.setVisibility(View.VISIBLE);
        } else {
            mStudentStateView.setVisibility(View.INVISIBLE);
        }
        // The stored icon bytes are turned into a bitmap and drawn into the header image with a
        // boundary in boundary_color.
        Bitmap bitmap = CommonUtils.bytes2Bitmap(info.getIcon());
        CommonUtils.drawHeaderBoundary(mContext, mImageView, bitmap, R.color.boundary_color);
    }

    /**
     * Builds two rows, nickname then account, each a map under the keys that initListView binds.
     * An empty nickname is replaced by the default nickname string, and that also overwrites
     * mStudentUsrNikeName.
     */
    private List<Map<String, String>> initItemData() {
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        if (TextUtils.isEmpty(mStudentUsrNikeName)) {
            mStudentUsrNikeName = getString(R.string.nick_name_default);
        }
        String[] contents = {getString(R.string.student_page_nickname),
            getString(R.string.student_page_account)};
        String[] value = {mStudentUsrNikeName, mStudentUsrName};
        for (int i = 0; i < contents.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("description", contents[i]);
            map.put("description_content", value[i]);
            listMap.add(map);
        }
        return listMap;
    }

    private void initListView() {
        List<Map<String, String>> listMap = initItemData();
        // from and to are index-aligned: "description" fills R.id.description and
        // "description_content" fills R.id.description_content.
        String[] from = {"description", "description_content"};
        int[] to = {R.id.description, R.id.description_content};
        SimpleAdapter adapter = new SimpleAdapter(StudentAccountInfoActivity.this, listMap,
            R.layout.student_account_infomation_item, from, to);
        mListView.setAdapter(adapter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Only the unbind button is handled; the tap reports 215 before showing the confirm
            // dialog.
            if (v.equals(mBtnUnbind)) {
                Logger.error(TAG, "show unbind confirm dialog");
                ReporterUtils.report(215);
                showUnbindConfirmDialog();
            }
        }
    };

    private void negativeCancel(AlertDialog.Builder builder) {
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the unbind only reports 216; the dialog closes without any
                    // request.
                    ReporterUtils.report(216);
                }
            });
    }

    private void positiveUnbind(AlertDialog.Builder builder) {
        builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The unbind uses a fresh trace id and the current account id and name; the
                    // result arrives in mOnUnbindRspCb.
                    Logger.error(TAG, "unbind account click");
                    ReporterUtils.report(StudentAccountInfoActivity.this, 118);
                    String traceId = TraceIdUtil.getTraceId();
                    Logger.info(TAG, "positiveUnbind -> requestUnbind traceId:" + traceId);
                    requestUnbind(mStudentUsrId, mStudentUsrName, traceId);
                }
            });
    }

    /**
     * The first call shows a non-cancelable expired-binding dialog whose confirm button submits
     * getTokenJob to the thread pool with getTokenJobListener as its callback; later calls show
     * only a toast.
     */
    final void showFailDialog() {
        if (isOnBindFlag) {
            isOnBindFlag = false;
            new AlertDialog.Builder(mContext).setMessage(R.string.binding_expired_dialog_tip).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.btn_confirm),
                    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyThreadPool.getInstance().submit(getTokenJob, getTokenJobListener);
                    }
                }).create().show();
        } else {
            Toast.makeText(mContext, R.string.binding_expired_toast_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void showUnbindConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View positionNotify = LayoutInflater.from(mContext).inflate(R.layout.confirm_unbind, null);

        builder.setView(positionNotify);
        positiveUnbind(builder);
        negativeCancel(builder);
        builder.show();
    }

    @Override
    public void finishActivity() {
        // Skips finish when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void initView() {
        // Finds the views that initData, initListView and the unbind button listener later write
        // to or use.
        setContentView(R.layout.student_account_information);
        ScreenUtils.setTransparent(this, getResources().getColor(R.color.color_student_info_bg));
        // mToolbar comes from the base activity and gets the same subbackground color the window
        // bars use.
        mToolbar.setBackgroundResource(R.color.emui_color_subbg);
        mListView = (ListView) findViewById(R.id.listView1);
        mNikeNameTextView = (TextView) findViewById(R.id.nickName);
        mImageView = (ImageView) findViewById(R.id.icon);
        mStudentStateView = findViewById(R.id.student_state);
        mBtnUnbind = (Button) findViewById(R.id.btn_unbind);
        mBtnUnbind.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // Without an intent or a non-empty intent_user_id extra, onCreate returns before styling
        // the window or loading data, so no account details appear.
        if (intent == null || TextUtils.isEmpty(SafeIntent.getStringExtra(intent, "intent_user_id"))) {
            Logger.warn(TAG, "onCreate -> intent or extra studentId null.");
            return;
        }
        mStudentUsrId = SafeIntent.getStringExtra(intent, "intent_user_id");
        // 设置状态栏和导航栏颜色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent status flag lets the solid status bar color set next take
        // effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.emui_color_subbg));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.emui_color_subbg));
        // initData runs first because it sets mStudentUsrName and mStudentUsrNikeName, which the
        // list rows display.
        initData();
        initListView();
    }

    /**
     * request unbind
     *
     * @param unBindUserId unbind uid
     * @param unBindUserName unbind username
     * @param traceId id of trace
     */
    public void requestUnbind(String unBindUserId, String unBindUserName, String traceId) {
        // When offline, only a toast is shown; no request is sent and mOnUnbindRspCb is not
        // called.
        if (NetworkUtil.isNetworkConnect(mContext)) {
            BindRequestClient.getInstance().requestUnbindAccount(unBindUserId, unBindUserName,
                traceId, mOnUnbindRspCb);
        } else {
            Toast.makeText(mContext, R.string.alert_network_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取token
     */
    private MyThreadPool.IJob<String> getTokenJob = new MyThreadPool.IJob<String>() {
        @Override
        public String run() {
            // Reads the app id from the AGConnect config under client/app_id and asks
            // HmsInstanceId for a token in the HCM scope; on ApiException it returns null.
            String tmpToken = null;
            String appId = AGConnectServicesConfig.fromContext(mContext).getString(CLIENT_APP_ID);
            try {
                Logger.info(TAG, "get token");
                tmpToken = HmsInstanceId.getInstance(mContext).getToken(appId, GET_TOKEN_HCM);
            } catch (ApiException e) {
                Logger.error(TAG, "get token failed");
            }
            return tmpToken;
        }
    };

    /**
     * 注册token
     */
    private MyThreadPool.IJobListener<String> getTokenJobListener = new MyThreadPool.IJobListener<String>() {
        @Override
        public void onJobDone(String result) {
            // Registers whatever getTokenJob returned, including null, with a new trace id; the
            // result goes to mOnRegisterTokenRspCb.
            String traceId = TraceIdUtil.getTraceId();
            BindRequestClient.getInstance().requestRegisterToken(result, traceId, mOnRegisterTokenRspCb);
        }
    };

    /**
     * 处理注册token响应
     */
    private IOnRegisterToken mOnRegisterTokenRspCb = new IOnRegisterToken() {
        @Override
        public boolean onResponse(int returnCode) {
            // On success it retries the unbind with a new trace id and the same account; any other
            // code shows the unbind failure toast and ends the chain.
            if (returnCode == 0) {
                String traceId = TraceIdUtil.getTraceId();
                requestUnbind(mStudentUsrId, mStudentUsrName, traceId);
            } else {
                Toast.makeText(mContext, R.string.unbind_fail_toast, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };
}
