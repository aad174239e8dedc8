/*
 * Shows a student account and drives a request to bind it to the signed-in account, using one of
 * two layouts chosen by the launch intent. With a user name or scanned user id extra, the detail
 * layout is shown and the activity binds to MainService. The connection callback logs in through
 * the binder, resolves the student's user id (from the intent, a hashed SharedPreferences cache or
 * an SNSAdapter query), then loads the nick name and icon or sends the bind request. Without those
 * extras, a note layout shows a pending binding with re-bind and delete buttons, and its text
 * follows the stored bind status. Service, adapter, query and download callbacks pass results to
 * MyHandler as messages, and the shared fields mUserId, mUserName, mUserNickName and mUserImg are
 * forwarded to LocationActivity once the request succeeds.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.SNSAdapter;
import com.huawei.parentcontrol.parent.alarm.LocationAlarmManager;
import com.huawei.parentcontrol.parent.data.account.AccountHelper;
import com.huawei.parentcontrol.parent.data.account.QueryAccountDetailHelper;
import com.huawei.parentcontrol.parent.data.helper.BindingAccountDBHelper;
import com.huawei.parentcontrol.parent.data.provider.BindingAccountData;
import com.huawei.parentcontrol.parent.datastructure.AccountInfo;
import com.huawei.parentcontrol.parent.interfaces.ILoginInterface;
import com.huawei.parentcontrol.parent.interfaces.IRequestRspInterface;
import com.huawei.parentcontrol.parent.service.MainBinder;
import com.huawei.parentcontrol.parent.service.MainService;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ImageDecodeUtils;
import com.huawei.parentcontrol.parent.tools.display.ToastUtils;
import com.huawei.parentcontrol.parent.tools.encrypt.EncryptUtils;
import com.huawei.parentcontrol.parent.tools.encrypt.PBKDF2Hash;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

public class AccountDetailActivity extends SimpleBaseActivity implements View.OnClickListener {
    private static String TAG = "AccountDetailActivity";

    /**
     * Fallback returned by getSPSavedUserId when no id is cached for a name; doReqAccountInfo
     * reads it as "not cached" and queries the adapter instead.
     */
    private static String USERID_DEFAULT_VALUE = "defValue";

    private Context mContext;

    private LinearLayout mProgressBarLL = null;

    private LinearLayout mMainDetailLL = null;

    private ImageView mAccountImage = null;

    private TextView mAccountName = null;

    private TextView mAccountNickName = null;

    private Button mBindBtn = null;

    private Button mBindAgainBtn = null;

    private Button mMemberDeleteBtn = null;

    /**
     * Signed-in account stored by onLoginSuccess; doAccountOperation reads it when the bind
     * request is sent.
     */
    AccountInfo mAccount = null;

    SNSAdapter mSnsAdapter = null;

    /**
     * Set in doRequestCmd and cleared in unBindService; bindService and getUserDetailsOrBind use
     * it to tell whether a connection is already held.
     */
    MainBinder mServiceBinder = null;

    /**
     * Id of the student account being shown or bound, filled from intent extras, the cache or the
     * adapter query; while empty, onLoginSuccess asks for a lookup by name.
     */
    private String mUserId = "";

    private String mUserName = "";

    private String mUserNickName = "";

    private String mUserIconUrl = "";

    private Bitmap mUserImg = null;

    private BindingAccountData mBindingAccountData = null;

    /**
     * Only found in the note layout, so setCentreContent does nothing in the detail layout.
     */
    private TextView mShowContent = null;

    private View mBackView;

    /**
     * Connecting to MainService is what starts the flow: the binder is stored and login is
     * attempted at once.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cpn, IBinder service) {
            Logger.d(TAG, "onServiceConnected ->> cpn: " + cpn + " , service: " + service);
            doRequestCmd(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName cpn) {
            Logger.d(TAG, "onServiceDisconnected ->> cpn: " + cpn);
        }
    };

    /**
     * Receives the user id looked up by name. A nonzero eCode replaces any queued MSG_ERROR with
     * one carrying the code, which ends the activity; a found id is cached under the hashed user
     * name before the flow continues.
     */
    SNSAdapter.IAccountUsrIDListener mUsrIDListener = new SNSAdapter.IAccountUsrIDListener() {
        @Override
        public void onAccontUsrID(String usrID, int eCode) {
            Logger.d(TAG, "onAccontUsrID ->> begin. usrID: " + usrID);
            if (eCode != 0) {
                mHandler.removeMessages(MSG_ERROR);
                Message msg = mHandler.obtainMessage(MSG_ERROR);
                msg.arg1 = eCode;
                mHandler.sendMessage(msg);
                return;
            }

            if (usrID != null) {
                mUserId = usrID;
                saveUserIdInSP();
                doOprationByUsrId(usrID);
            } else {
                Logger.e(TAG, "IAccountUsrIDListener ->> get null usr id.");
            }
        }
    };

    /**
     * Login result delivered later. On failure the error is shown, the buttons are re-enabled and
     * the connection is dropped, so the next tap starts again from a fresh bind.
     */
    ILoginInterface mLoginCb = new ILoginInterface() {

        @Override
        public AccountInfo onLogin(int eCode, AccountInfo data) {
            Logger.d(TAG, "onLogin ->> result: " + eCode);
            if (eCode == 0) {
                onLoginSuccess(data);
            } else {
                showBindError(eCode);
                enableBindButton();
                unBindService();
            }
            return data;
        }
    };

    /**
     * Result of requestBindAccount. On success the pair (current account, mUserId) is marked
     * bind_status_binding locally, the overtime alarm is set and MSG_BIND_SUCCESS opens
     * LocationActivity; the return value reports whether the request succeeded.
     */
    IRequestRspInterface mRequestCb = new IRequestRspInterface() {
        @Override
        public boolean onResponse(int eCode) {
            Logger.d(TAG, "onResponse ->> result: " + eCode);
            boolean optRet = true;
            if (eCode != 0) {
                showBindError(eCode);
                enableBindButton();
                unBindService();
                optRet = false;
            } else {
                String currentUserId = AccountHelper.getMyAccount(mContext);
                BindingAccountDBHelper.getInstance().setBindStatusByUserId(mContext, currentUserId, mUserId,
                        "bind_status_binding");

                sendAlarm();
                sendOptFinishMsg();
            }
            return optRet;
        }
    };

    /**
     * Built during field initialisation, so it runs on the looper of the thread that creates the
     * activity; it is also handed to BindingAccountData in initDatas. Each code below has a case
     * in MyHandler.handleMessage.
     */
    MyHandler mHandler = new MyHandler(this);
    private static final int MSG_BIND_SUCCESS = 100;
    private static final int MSG_REQ_USR_ID = 101;
    private static final int MSG_DO_OPT = 102;
    private static final int MSG_ERROR = 103;
    private static final int MSG_UPDATE_DATA = 104;
    private static final int MSG_DOWNLOADED_ICON = 105;

    private static final int MSG_CENTRE_CONTENT_CHANGED = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate !");
        super.onCreate(savedInstanceState);
        mContext = this;
        // initDatas runs first so a scanned id is in mUserId before initViews may start the flow;
        // initActionBar looks up a view that only exists once initViews has set the layout.
        initDatas();
        initViews();
        initActionBar();
    }

    /**
     * The views depend on the intent's data, so onCreate sets them up after initDatas.
     */
    @Override
    public void initView() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent " + intent);
        // setIntent makes later getIntent calls see the new extras; only the data is re-read, and
        // the layout chosen in onCreate stays.
        setIntent(intent);
        initDatas();
    }

    /**
     * Starts the BindingAccountData observer with the handler and takes the scanned id from
     * capturalUsrId. An id of "-1" falls to the default case of showBindError (code 100); from
     * onCreate the buttons are not set yet, so that error goes to BindStudentAccountActivity
     * rather than a toast.
     */
    private void initDatas() {
        mBindingAccountData = new BindingAccountData(mHandler, mContext);
        mBindingAccountData.init();

        Intent intent = getIntent();
        if (intent != null) {
            String userId = intent.getStringExtra("capturalUsrId");
            Logger.d(TAG, "userId ->> " + userId);
            if (!TextUtils.isEmpty(userId)) {
                mUserId = userId;

                if ("-1".equals(mUserId)) {
                    this.showBindError(100);
                    enableBindButton();
                }
            }
        }
    }

    private void initActionBar() {
        mBackView = this.findViewById(R.id.back_action);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unbinds only while the binder is alive, then releases the SNS adapter and the observer
     * started in initDatas.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mConnection != null) {
            if (null != mServiceBinder) {
                if (mServiceBinder.isBinderAlive()) {
                    this.unbindService(mConnection);
                    mServiceBinder = null;
                }
            }
        }
        destroySNSAdaper();
        mBindingAccountData.uninit();
    }

    /**
     * Picks the layout: with neither intent_user_name nor capturalUsrId, the note layout for a
     * pending binding is used and its data comes from the intent_location_* extras; otherwise the
     * detail layout shows a loading view and the flow starts at once.
     */
    private void initViews() {
        Intent i = getIntent();
        String userName = i.getStringExtra("intent_user_name");
        String userId = i.getStringExtra("capturalUsrId");
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userId) == true) {
            Logger.d(TAG, "initViews ->> situation two.");
            setContentView(R.layout.account_detail_note_activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#4E6EFF"));
            }
            mUserId = i.getStringExtra("intent_location_user_id");
            mUserName = i.getStringExtra("intent_location_account_name");
            mUserNickName = i.getStringExtra("intent_location_account_nick_name");
            mUserImg = i.getParcelableExtra("intent_location_account_icon");
            Drawable drawable = CommonUtils.createRoundPhotoDrawable(this, getResources(), mUserImg);

            mAccountImage = (ImageView) findViewById(R.id.account_img);
            // With no icon extra the default head portrait is shown instead of the round drawable.
            mAccountImage.setImageDrawable(
                mUserImg == null ? getResources().getDrawable(R.drawable.ic_default_head_portrait) : drawable);
            mAccountNickName = (TextView) findViewById(R.id.nick_name);
            mAccountNickName.setText(mUserNickName);
            if (TextUtils.isEmpty(mUserNickName)) {
                mAccountNickName.setVisibility(View.GONE);
            }
            mAccountName = (TextView) findViewById(R.id.account);
            mAccountName.setText(StringUtils.makeDisplayName(null, mUserName));

            mBindAgainBtn = (Button)findViewById(R.id.bind_again);
            mBindAgainBtn.setOnClickListener(this);
            mMemberDeleteBtn = (Button)findViewById(R.id.delete_from_members);
            mMemberDeleteBtn.setOnClickListener(this);

            mShowContent = (TextView)findViewById(R.id.show_content);
        } else {
            Logger.d(TAG, "initViews ->> situation one.");
            mUserName = userName;
            setContentView(R.layout.account_detail_activity);

            mAccountName = (TextView) findViewById(R.id.account_name);
            mAccountImage = (ImageView) findViewById(R.id.account_img);
            mProgressBarLL = (LinearLayout) findViewById(R.id.loading_progress);
            mMainDetailLL = (LinearLayout) findViewById(R.id.ll_main_detail);
            mBindBtn = (Button) findViewById(R.id.confirm_btn);
            mBindBtn.setOnClickListener(this);
            // The progress view stays until the icon message arrives in handleAccountIconMessage.
            getUserDetailsOrBind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCentreContent();
    }

    /**
     * Refreshes the note from the stored bind status of (current account, mUserId): refuse and
     * timeout have their own texts, any other status keeps the re-bind note. If the pair is no
     * longer saved among the binding accounts, the activity finishes.
     */
    private void setCentreContent() {
        if (mShowContent != null) {
            String currentUserId = AccountHelper.getMyAccount(mContext);
            String bindStatus =
                    BindingAccountDBHelper.getInstance().getBindStatusByUserId(mContext, currentUserId, mUserId);
            if (BindingAccountDBHelper.getInstance().isUserIdSavedInBindingAccounts(mContext, currentUserId,
                    mUserId) == false) {
                finish();
            }
            String note = getString(R.string.binding_student_again_note_title);
            mShowContent.setGravity(Gravity.CENTER);
            if ("bind_status_refuse".equals(bindStatus)) {
                note = getString(R.string.student_refuse_bind_content_body);
            } else if ("bind_status_timeout".equals(bindStatus)) {
                mShowContent.setGravity(Gravity.CENTER_VERTICAL);
                note = getString(R.string.bind_account_timeout_content_title,
                    3,
                    1, 2,
                    3);
            }
            mShowContent.setText(note);
        }
    }

    /**
     * Both bind buttons report their own event, refuse to start without a network connection and
     * restart the flow through getUserDetailsOrBind.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.confirm_btn == vId) { //bind
            ReporterUtils.report(this, 60);
            if (!NetworkUtil.isNetworkConnect(mContext)) {
                ToastUtils.toastShortMsg(mContext, getString(R.string.alert_network_not_available));
                return;
            }
            this.getUserDetailsOrBind();
        } else if (R.id.bind_again == vId) { //bind
            ReporterUtils.report(this, 50);
            if (!NetworkUtil.isNetworkConnect(mContext)) {
                ToastUtils.toastShortMsg(mContext, getString(R.string.alert_network_not_available));
                return;
            }
            this.getUserDetailsOrBind();
        } else if (R.id.delete_from_members == vId) { //delete
            deleteFromMembers();
        }
    }

    /**
     * Confirming sends the id to LocationActivity with the delete flag; the removal itself happens
     * there, and cancelling only reports the event.
     */
    private void deleteFromMembers() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(getString(R.string.delete_from_members_whether_or_not));
        builder.setPositiveButton(getString(R.string.delete_from_members_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(AccountDetailActivity.this, 52);
                Intent intent = new Intent(AccountDetailActivity.this, LocationActivity.class);
                intent.putExtra("intent_user_id", mUserId);
                intent.putExtra("intent_location_user_id_for_delete", true);
                AccountDetailActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReporterUtils.report(AccountDetailActivity.this, 51);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called after show because AlertDialog creates its buttons when it is shown.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.RED);
    }

    /**
     * Dropping an existing connection first makes onServiceConnected fire again, which reruns
     * login and the id step; buttons stay disabled until a result or error re-enables them.
     */
    private void getUserDetailsOrBind() {
        Logger.d(TAG, "getUserDetailsOrBind ->> begin.");
        if (mServiceBinder != null) {
            unBindService();
        }
        unableBindButton();
        bindService();
    }

    /**
     * Refuses to bind the signed-in account to itself: if its user id equals mUserId the result is
     * false even when the account is otherwise valid; a null account is also refused.
     */
    private boolean checkAccountValid(AccountInfo acccount) {
        if (acccount != null && acccount.getUserId().equals(mUserId)) {
            Logger.w(TAG, "checkAccountValid ->> input same account.");
            return false;
        }

        return (acccount != null) && (acccount.isValid());
    }

    /**
     * BIND_AUTO_CREATE creates MainService if it is not running; the binder arrives later through
     * mConnection.
     */
    private void bindService() {
        if (mServiceBinder == null) {
            Logger.d(TAG, "begin bindService");
            Intent intent = new Intent(AccountDetailActivity.this, MainService.class);
            this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            Logger.d(TAG, "bindService ->> do nothing because of service already bind.");
        }
    }

    /**
     * A binder of any other type is ignored, leaving mServiceBinder null and the flow stopped.
     */
    private void doRequestCmd(IBinder service) {
        if (service instanceof MainBinder) {
            mServiceBinder = (MainBinder) service;
            startBinding();
        }
    }

    /**
     * A non-null result from login means the account is already signed in and the flow continues
     * now; otherwise this method does nothing more and the flow waits for mLoginCb.
     */
    private void startBinding() {
        if (mServiceBinder == null) {
            return;
        }
        AccountInfo data = mServiceBinder.login(mLoginCb);
        if (data != null) {
            Logger.d(TAG, "doRequestCmd ->> has login, so goto bind account now.");
            onLoginSuccess(data);
        }
    }

    private void doAccountOpt(AccountInfo acccount, String usrID) {
        if (acccount == null || usrID == null) {
            Logger.w(TAG, "doAccountOpt ->> get null parameters.");
            return;
        }

        doBindAccount(acccount, usrID);
    }

    /**
     * With a known user id the next step runs directly; otherwise MSG_REQ_USR_ID queues a lookup
     * by mUserName, replacing any pending one.
     */
    private void onLoginSuccess(AccountInfo account) {
        setAccount(account);
        if (!TextUtils.isEmpty(mUserId)) {
            doOprationByUsrId(mUserId);
        } else {
            mHandler.removeMessages(MSG_REQ_USR_ID);
            mHandler.sendEmptyMessage(MSG_REQ_USR_ID);
        }
    }

    private AccountInfo getAccount() {
        return mAccount;
    }

    private void setAccount(AccountInfo account) {
        mAccount = account;
    }

    /**
     * The default marker means nothing is cached, so the adapter queries the id and answers
     * through mUsrIDListener; a cached non-empty id skips the query. An empty cached value matches
     * neither branch, so nothing further happens.
     */
    private void doReqAccountInfo(String userName) {
        if (mSnsAdapter == null) {
            mSnsAdapter = new SNSAdapter(this);
        }
        String savedUserId = getSPSavedUserId(userName);
        if (USERID_DEFAULT_VALUE.equals(savedUserId)) {
            mSnsAdapter.queryAccountID(userName, mUsrIDListener);
        } else if (!TextUtils.isEmpty(savedUserId)) {
            mUserId = savedUserId;
            doOprationByUsrId(mUserId);
        }
    }

    /**
     * Entries in the bind_message file are keyed by the PBKDF2 hash of the user name with the
     * stored salt, so the plain name is not used as the key.
     */
    private String getSPSavedUserId(String userName) {
        SharedPreferences pref = mContext.getSharedPreferences("bind_message", Context.MODE_PRIVATE);

        return pref.getString(getEncryptUserName(userName), USERID_DEFAULT_VALUE);
    }

    /**
     * Keyed by mUserName, the name the id was looked up for; commit writes synchronously before
     * returning.
     */
    private void saveUserIdInSP() {
        SharedPreferences pref = mContext.getSharedPreferences("bind_message", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getEncryptUserName(mUserName), mUserId);
        editor.commit();
    }

    /**
     * The salt is made once and then reused, which keeps the hash of a given name stable so a
     * cached id can be found again; a new salt would leave earlier entries unreachable.
     */
    private String getEncryptUserName(String userName) {
        String keySalt = getEncryptKeySalt(this);
        if ("".equals(keySalt)) {
            keySalt = createEncryptKeySalt(this);
        }

        return PBKDF2Hash.hash(userName, keySalt);
    }

    private void destroySNSAdaper() {
        if (mSnsAdapter != null) {
            mSnsAdapter.destory();
            mSnsAdapter = null;
        }
    }

    private void reqUsrID() {
        doReqAccountInfo(mUserName);
    }

    /**
     * The salt is stored under .keySaltForUserId before it is returned, so the next call to
     * getEncryptKeySalt finds it.
     */
    private String createEncryptKeySalt(Context context) {
        String keySalt = EncryptUtils.createEncryptKeySalt(64);
        setEncryptKeySalt(context, keySalt);
        return keySalt;
    }

    private String getEncryptKeySalt(Context context) {
        return SharedPreferencesUtils.getStringValue(context, ".keySaltForUserId");
    }

    private void setEncryptKeySalt(Context context, String keySalt) {
        SharedPreferencesUtils.setStringValue(context, ".keySaltForUserId", keySalt);
    }

    /**
     * In the detail layout a student already among the binding accounts stops the flow with error
     * 300005. The first pass after launch blanks the launching extra and only loads the account
     * details; the next pass, from a button tap, finds both extras blank and posts MSG_DO_OPT to
     * send the bind request. The note layout has no such extras, so it binds directly.
     */
    private void doOprationByUsrId(String userID) {
        if (mBindBtn != null) {
            String currentUserId = AccountHelper.getMyAccount(mContext);
            if (BindingAccountDBHelper.getInstance().isUserIdSavedInBindingAccounts(mContext, currentUserId,
                    userID)) {
                showBindError(300005);
                return ;
            }
        }
        Intent i = getIntent();
        String userName = i.getStringExtra("intent_user_name");
        String qrUserId = i.getStringExtra("capturalUsrId");
        if (!TextUtils.isEmpty(userName)) {
            // Blanking the extra is what switches the next pass from showing details to binding.
            i.putExtra("intent_user_name", "");
            queryAccountDetail();
            enableBindButton();
        } else if (!TextUtils.isEmpty(qrUserId)) {
            i.putExtra("capturalUsrId", "");
            queryAccountDetail();
            enableBindButton();
        } else {
            mHandler.removeMessages(MSG_DO_OPT);
            Message msg = mHandler.obtainMessage(MSG_DO_OPT);
            Bundle bundle = new Bundle();
            bundle.putString("userId", userID);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    private static String ACCOUNT_NICK_NAME = "nickName";

    private static String ACCOUNT_ICON_URL = "headPortraitUrl";

    /**
     * The id is captured at call time so the reply carries the id that was asked for; an empty id
     * skips the query.
     */
    private void queryAccountDetail() {
        Logger.d(TAG, "QueryAccountDetail begin!");
        final String usrId = mUserId;
        if ((usrId == null) || ("".equals(usrId))) {
            return;
        }
        Logger.d(TAG, "query account detail for " + usrId);
        QueryAccountDetailHelper.IQueryAccountDetailListener mAccountDetailCb = new QueryAccountDetailHelper.IQueryAccountDetailListener() {
            private String mUsrId = usrId;

            @Override
            public void onGetData(QueryAccountDetailHelper.Details details) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", mUsrId);
                bundle.putString(ACCOUNT_NICK_NAME, details.getNickName());
                bundle.putString(ACCOUNT_ICON_URL, details.getIconURL());
                Message msg = mHandler.obtainMessage(MSG_UPDATE_DATA);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        };
        QueryAccountDetailHelper helper = new QueryAccountDetailHelper(mContext, usrId, mAccountDetailCb);
        helper.query();
    }

    /**
     * Runs on the handler's thread: makeDisplayName combines nick name and user name for the
     * label, then the icon download starts.
     */
    private void updateNameAndImg(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.w(TAG, "updateNameAndImg ->> get null data.");
            return;
        }

        mUserNickName = data.getString(ACCOUNT_NICK_NAME);
        mAccountName.setText(StringUtils.makeDisplayName(mUserNickName, mUserName));
        mUserIconUrl = data.getString(ACCOUNT_ICON_URL);
        downloadIcon(mUserIconUrl);
    }

    /**
     * The fetch runs on a new thread and its bitmap comes back as MSG_DOWNLOADED_ICON, so views
     * are only touched on the handler's thread; a null result is handled by the receiver.
     */
    private void downloadIcon(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CommonUtils.getBitmapFromURL(url);
                Message msg = mHandler.obtainMessage(MSG_DOWNLOADED_ICON);
                Bundle data = new Bundle();
                data.putParcelable("iconImage", bitmap);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Falls back to the default head portrait when no bitmap arrived. Two mutable copies are made:
     * mUserImg stays without a border for LocationActivity, while the other gets the circle drawn
     * into it, which needs a mutable bitmap for the Canvas; then the loading view is swapped for
     * the details.
     */
    private void handleAccountIconMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.w(TAG, "handleAccountIconMessage ->> get null data.");
            return;
        }

        Bitmap targetBitmap = data.getParcelable("iconImage");
        Logger.w(TAG, "handleAccountIconMessage ->> targetBitmap:" + targetBitmap);
        if (targetBitmap == null) {
            targetBitmap = ImageDecodeUtils.drawableToBitamp(
                    mContext.getResources().getDrawable(R.drawable.ic_default_head_portrait));
        }
        mUserImg = targetBitmap.copy(targetBitmap.getConfig(), true);
        Bitmap tempBitmap = targetBitmap.copy(targetBitmap.getConfig(), true);
        addCircleBoundary(tempBitmap);
        mAccountImage.setImageDrawable(CommonUtils.createRoundPhotoDrawable(mContext,mContext.getResources(), tempBitmap));
        mProgressBarLL.setVisibility(View.GONE);
        mMainDetailLL.setVisibility(View.VISIBLE);
    }

    /**
     * Draws a one-pixel translucent black ring using the width for centre and radius; a 96-pixel
     * wide icon gets a ring of radius 48 centred at (48, 48).
     */
    private void addCircleBoundary(Bitmap tempBitmap) {
        Canvas canvas = new Canvas(tempBitmap);
        int targetLength = tempBitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x33000000);
        paint.setStrokeWidth((float) 1);
        canvas.drawCircle(targetLength / 2f, targetLength / 2f, targetLength / 2f, paint);
    }

    /**
     * Sends the request only for a valid account that is not the student itself; otherwise the
     * connection is dropped.
     */
    private void doBindAccount(AccountInfo account, String usrID) {
        if (checkAccountValid(account)) {
            if (mServiceBinder != null) {
                mServiceBinder.requestBindAccount(usrID, mRequestCb);
            } else {
                Logger.e(TAG, "doBindAccount ->> binder is null.");
            }
        } else {
            unBindService();
        }
    }

    /**
     * Clearing the binder lets the next bindService call connect again and rerun the flow.
     */
    private void unBindService() {
        if (mConnection != null) {
            if (mServiceBinder != null) {
                if (mServiceBinder.isBinderAlive()) {
                    this.unbindService(mConnection);
                    mServiceBinder = null;
                }
            }
        }
    }

    /**
     * Posting to the handler lets callers on any thread change the views; only the buttons of the
     * current layout are non-null, so each group is checked.
     */
    private void enableBindButton() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mBindBtn != null) {
                    mBindBtn.setClickable(true);
                }

                if ((mBindAgainBtn != null) && (mMemberDeleteBtn != null)) {
                    mBindAgainBtn.setClickable(true);
                    mMemberDeleteBtn.setClickable(true);
                }
            }
        });
    }

    private void unableBindButton() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mBindBtn != null) {
                    mBindBtn.setClickable(false);
                }

                if ((mBindAgainBtn != null) && (mMemberDeleteBtn != null)) {
                    mBindAgainBtn.setClickable(false);
                    mMemberDeleteBtn.setClickable(false);
                }
            }
        });
    }

    /**
     * The overtime alarm is labelled with the user name when known; otherwise the student's nick
     * name is fetched first, with an empty label if none comes back.
     */
    private void sendAlarm() {
        if (!TextUtils.isEmpty(mUserName)) {
            LocationAlarmManager.getInstance().setReqBindOverTimeAlarm(getApplicationContext(), mUserName, mUserId);
        } else {
            QueryAccountDetailHelper.IQueryAccountDetailListener detailListener = new QueryAccountDetailHelper.IQueryAccountDetailListener() {
                @Override
                public void onGetData(QueryAccountDetailHelper.Details details) {
                    String account = "";
                    if (details != null && !TextUtils.isEmpty(details.getNickName())) {
                        account = details.getNickName();
                    }
                    LocationAlarmManager.getInstance().setReqBindOverTimeAlarm(getApplicationContext(), account, mUserId);
                }
            };
            QueryAccountDetailHelper helper = new QueryAccountDetailHelper(mContext, mUserId, detailListener);
            helper.query();
        }
    }

    /**
     * Any queued MSG_BIND_SUCCESS is replaced, so a single pending message opens LocationActivity.
     */
    private void sendOptFinishMsg() {
        if (null != mHandler) {
            mHandler.removeMessages(MSG_BIND_SUCCESS);
            mHandler.sendEmptyMessage(MSG_BIND_SUCCESS);
        }
    }

    /**
     * The three known codes get their own strings; any other code, such as 100 from initDatas,
     * gets the generic title and body joined by a newline.
     */
    private void showBindError(int eCode) {
        String errorMessage = null;
        switch (eCode) {
            case 200003:
                errorMessage = getString(R.string.bind_error_relation_existed);
                Logger.w(TAG, "showBindError ->> is already bind");
                break;
            case 200004:
                errorMessage = getString(R.string.bind_error_relation_full);
                Logger.w(TAG, "showBindError ->> is already full");
                break;
            case 300005:
                errorMessage = getString(R.string.bind_error_relation_binding);
                Logger.w(TAG, "showBindError ->> is binding");
                break;
            default:
                errorMessage = getString(R.string.bind_account_error_tips_title) +
                    "\n" + getString(R.string.bind_account_error_tips_body);
                Logger.w(TAG, "showBindError ->> get unknow error reason: " + eCode);
                break;
        }
        returnToBindBecauseOfErrorCode(errorMessage);
    }

    /**
     * The note layout (the one with mBindAgainBtn) stays open and shows a toast; otherwise the
     * message is handed to BindStudentAccountActivity.
     */
    private void returnToBindBecauseOfErrorCode(String errorMessage) {
        if (mBindAgainBtn != null) {
            ToastUtils.toastShortMsg(mContext, errorMessage);
        } else {
            Intent intent = new Intent(this, BindStudentAccountActivity.class);
            intent.putExtra("intent_error_message", errorMessage);
            this.startActivity(intent);
        }
    }

    /**
     * Dispatches each message code to the matching step of the flow on the thread of the looper it
     * was created with.
     */
    private class MyHandler extends Handler {
        private final WeakReference<AccountDetailActivity> mActivity;

        public MyHandler(AccountDetailActivity activity) {
            mActivity = new WeakReference<AccountDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(TAG, "handleMessage ->> get message: " + msg.what);
            switch (msg.what) {
                case MSG_BIND_SUCCESS:
                    // Forwards the current student data, including the border-free icon copy, to
                    // LocationActivity with the update flag.
                    Intent intent = new Intent(AccountDetailActivity.this, LocationActivity.class);
                    intent.putExtra("intent_user_id", mUserId);
                    intent.putExtra("intent_user_account_name", mUserName);
                    intent.putExtra("intent_user_nick_name", mUserNickName);
                    intent.putExtra("intent_user_img", mUserImg);
                    intent.putExtra("intent_location_user_id_for_update", true);
                    AccountDetailActivity.this.startActivity(intent);
                    break;
                case MSG_REQ_USR_ID:
                    reqUsrID();
                    break;
                case MSG_DO_OPT:
                    doAccountOperation(msg);
                    break;
                case MSG_ERROR:
                    // An error closes the activity through getTipMessageByErrorCode and drops the
                    // service connection.
                    handleErrorMessage(msg);
                    unBindService();
                    break;
                case MSG_UPDATE_DATA:
                    updateNameAndImg(msg);
                    break;
                case MSG_DOWNLOADED_ICON:
                    handleAccountIconMessage(msg);
                    break;
                case MSG_CENTRE_CONTENT_CHANGED:
                    setCentreContent();
                    break;
                default:
                    Logger.w(TAG, "handleMessage ->> get unknow message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * A missing bundle or empty userId is ignored; otherwise the bind is tried with the account
     * saved at login.
     */
    private void doAccountOperation(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            Logger.w(TAG, "doAccountOperation ->> get null data.");
            return;
        }
        String usrID = data.getString("userId", "");
        if ("".equals(usrID)) {
            Logger.w(TAG, "doAccountOperation ->> get null usrid.");
            return;
        }
        doAccountOpt(getAccount(), usrID);
    }

    private void handleErrorMessage(Message msg) {
        int eCode = msg.arg1;
        getTipMessageByErrorCode(eCode);
        enableBindButton();
    }

    /**
     * Sets result code 10002 for the calling activity and closes this one.
     */
    private void getTipMessageByErrorCode(int errCode) {
        setResult(10002);
        finish();
    }
}
