/*
 * Drives the home screen for a guardian account: a header for the selected member, a card list or
 * an older map layout, remote-configuration entries and a contract entry. MainPresenter is built
 * with this view and mHandle, and it calls the IMainView update methods or posts messages that
 * handleMessage routes to them. mRefreshStatus mirrors the progress bar's visibility and gates
 * pull-to-refresh, so a refresh ends only when MESSAGE_REFRESHED or the progress timer hides the
 * bar. For the cached member uid, isChildVersionNew picks the card list or the map layout, and the
 * member's role picks which cards refreshCardList shows.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.eventbus.EventBusPresenter;
import com.huawei.parentcontrol.parent.eventmanager.AppListEvent;
import com.huawei.parentcontrol.parent.eventmanager.BarChartEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.presenter.MainPresenter;
import com.huawei.parentcontrol.parent.tools.BottomSheetManager;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.tools.display.ScreenUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.ui.adapter.HomeCardViewAdapter;
import com.huawei.parentcontrol.parent.ui.card.AppUsageCard;
import com.huawei.parentcontrol.parent.ui.card.BaseCard;
import com.huawei.parentcontrol.parent.ui.card.RemotePositioningCard;
import com.huawei.parentcontrol.parent.ui.card.UnusedAlertCard;
import com.huawei.parentcontrol.parent.ui.card.UsageStatCard;
import com.huawei.parentcontrol.parent.ui.fragment.AlertRuleDplayFragment;
import com.huawei.parentcontrol.parent.ui.fragment.RemoteLocationMapFragment;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.ContractUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeIntent;
import com.huawei.parentcontrol.parent.utils.TimeUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.utils.UserRole;
import com.huawei.parentcontrol.parent.view.IMainView;
import com.huawei.uikit.hwcardview.widget.HwCard;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwSwipeRefreshLayout;
import huawei.android.widget.ScrollView;

import common.log.util.format.LogFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页Activity类
 *
 * <p>
 * 负责首页的标头栏、卡片列表的初始化与刷新，以及远程定位信息的展示。
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IMainView {
    /**
     * 日志标签
     */
    private static final String TAG = "MainActivity";

    /**
     * 进度条显示时长
     */
    private static final int TIME_SHOW_REFRESH = 4 * 1000;

    /**
     * 主界面刷新最大延时时间，防止由于其他原因导致界面不刷新
     */
    private static final int REFRESH_DURATION_MAX = 8 * 1000;

    /**
     * 启动帐号中心的requestCode
     */
    private static final int REQUSET_START_HWID_CENTER = 100;

    /**
     * Package the account-settings intent is pinned to, so only that app can resolve it.
     */
    private static final String HWID_APK_NAME = "com.huawei.hwid";

    /**
     * Intent action that startHwIdSetting sends to open the account app's main settings screen.
     */
    private static final String ACTION_HWID_ACCOUNT_MAIN_SETTINGS = "com.huawei.hwid.ACTION_MAIN_SETTINGS";

    /**
     * Opacity given to the card list and the remote-config block by updateBindStateView when no
     * member uid is cached.
     */
    private static final float ALPHA_NO_BIND = 0.38f;

    /**
     * Full opacity, restored once a member uid is cached.
     */
    private static final float ALPHA_BIND = 1f;

    /**
     * 非显示卡片
     */
    private static final int NOT_SHOW_ITEM_INDEX = 1000;

    /**
     * 刷新结束消息
     */
    public static final int MESSAGE_REFRESHED = 100;

    /**
     * Handled by updateContractView, which recomputes whether the contract entry is visible.
     */
    public static final int MESSAGE_REFRESHED_CONTRACT = 106;

    /**
     * Its obj carries a member user id, which is passed back to requestMemberState with false to
     * ask for that member's state again.
     */
    public static final int MESSAGE_REPEAT_SEND_PUSH = 107;

    /**
     * Despite the name, obj carries a user id string; updateRemotePosition then reads the bitmap
     * from the location cache.
     */
    public static final int MSG_GET_MAP_IMAGE = 101; // 获取地图图片

    public static final int MSG_NO_ACCOUNT_BIND = 102; // 没有绑定任何用户信息

    /**
     * The user id arrives in the message Bundle under "userId", not in obj.
     */
    public static final int MSG_REQUEST_LOCATION_TIME_OUT = 103; // 请求定位超时

    /**
     * obj is the user id whose state query timed out; the presenter decides what to show.
     */
    public static final int MSG_QUERY_STATE_TIME_OUT = 104; // 刷新监护状态超时

    /**
     * obj is a user id; only the address text and time are refreshed, not the map image.
     */
    public static final int MSG_GET_ADDRESS = 105; // 获取地址

    /**
     * 是否正在刷新
     */
    private AtomicBoolean mRefreshStatus = new AtomicBoolean(false);

    /**
     * 时间轴卡片列表
     */
    private List<BaseCard> mCards = new ArrayList<>();

    /**
     * 卡片列表的展示控件
     */
    private RecyclerView mRecyclerView;

    /**
     * 远程配置子模块的布局
     */
    private LinearLayout mRemoteConfigLayout;

    /**
     * 远程配置-屏幕时间子功能
     */
    private View mScreenTimeView;

    /**
     * 远程配置-应用限制子功能
     */
    private View mAppLimitsView;

    /**
     *远程配置-非活动时间段子功能
     */
    private View mAwayTimeView;

    /**
     *远程配置-受限访问子功能
     */
    private View mAccessRestrict;

    /**
     * 卡片列表的适配器，适配卡片列表
     */
    private HomeCardViewAdapter mAdapter;

    /**
     * 时间轴卡片-设备使用情况卡片
     */
    private UsageStatCard mUsageStatCard;

    /**
     * 时间轴卡片-应用使用情况卡片
     */
    private AppUsageCard mAppUsageCard;

    /**
     * 时间轴卡片-远程定位卡片
     */
    private RemotePositioningCard mRemotePositioningCard;

    /**
     * 时间轴卡片-超时未使用提醒卡片
     */
    private UnusedAlertCard mUnusedAlertCard;

    /**
     * Shows the presenter's last refresh time, rewritten when a refresh ends and when the master
     * account is shown.
     */
    private TextView mUpdateTimeView;

    /**
     * Last-location time in the older map layout; hidden while a new location request is pending.
     */
    private TextView mLastLocationTimeView;

    /**
     * Assigned at the very start of onCreate and used as the context for the presenter, adapter,
     * dialogs and intents.
     */
    private Context mContext;

    /**
     * Shown together with mTips when no member is bound; always the opposite of mBindedLayout.
     */
    private RelativeLayout mNobindLayout;

    private LinearLayout mBindedLayout;

    /**
     * Current member's avatar; tapping it opens account details.
     */
    private ImageView mIconImageView;

    /**
     * Avatar of another bound member, visible only when one exists; tapping it switches the
     * selected member.
     */
    private ImageView mOtherIconImage;

    private TextView mAddAccountTextView;

    private TextView mNickNameView;

    private TextView mDeviceModelView;

    /**
     * Bind hint bubble, hidden on the next ACTION_UP anywhere on screen and whenever a bound
     * master account is shown.
     */
    private TextView mTips;

    /**
     * Its visibility is only changed through setProgressBarVisibility, which keeps mRefreshStatus
     * in step.
     */
    private ProgressBar mProgressBar;

    private TextView mStateView;

    /**
     * Handed to BottomSheetManager together with mBaseLayout and the drag content parent.
     */
    private HwBottomSheet mHwBottomSheet;

    private BottomSheetManager mBottomSheetManager;

    /**
     * Created in onCreatePresenter; most methods use it without a null check, so they rely on it
     * existing first.
     */
    private MainPresenter mPresenter;

    /**
     * 远程定位地图Fragment
     */
    private RemoteLocationMapFragment mMapFragment;

    /**
     * Shown instead of mRecyclerView when the member's client version is not new.
     */
    private LinearLayout mMainMapLayout;

    private TextView mDetailAddress;

    private TextView mAddress;

    private LinearLayout mDragContentParent;

    /**
     * Its callback is replaced on each setSwipeCallBack call, so the last call decides whether
     * swiping is allowed.
     */
    private HwSwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mLocationFailLayout;

    private LinearLayout mContractLayout;

    /**
     * Built once on first need and reused, so repeated state updates never stack dialogs.
     */
    private AlertDialog mUsageInfomationDenyDialog;

    /**
     * Added and then hidden in initRuleData; in the older layout it gets the cached uid and
     * reloads its alerts.
     */
    private AlertRuleDplayFragment mAlertRuleDplayFragment;

    /**
     * Created with no Looper argument as a field initializer, so it binds to the looper of the
     * thread that builds the activity; all presenter messages land here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached either immediately when offline or from the fallback posted by
                // handleRefresh; it stops the swipe animation and, only while a refresh is
                // flagged, hides the bar, which also clears mRefreshStatus so swiping works again.
                case MESSAGE_REFRESHED:
                    mSwipeRefreshLayout.startFinishRefreshingAnim();
                    if (mRefreshStatus.get()) {
                        setProgressBarVisibility(View.GONE);
                    }
                    mUpdateTimeView.setText(MainActivity.this.getString(R.string.refresh_time,
                        mPresenter.getRefreshTime()));
                    break;
                case MSG_GET_MAP_IMAGE:
                    // obj is an Object, so anything other than a String is ignored rather than
                    // cast.
                    if (msg.obj instanceof String) {
                        updateRemotePosition((String) msg.obj);
                    }
                    break;
                case MSG_NO_ACCOUNT_BIND:
                    handleNoAccountBind();
                    break;
                case MSG_REQUEST_LOCATION_TIME_OUT:
                    handleRequestLocationTimeOut(msg);
                    break;
                case MSG_QUERY_STATE_TIME_OUT:
                    if (msg.obj instanceof String) {
                        mPresenter.handleQueryStudentStateTimeOut((String) msg.obj);
                    }
                    break;
                case MSG_GET_ADDRESS:
                if (msg.obj instanceof String) {
                        updateRemotePositionAddress((String) msg.obj);
                    }
                    break;
                case MESSAGE_REFRESHED_CONTRACT:
                    updateContractView();
                    break;
                // Repeated state requests are scheduled by whoever posts this message; here they
                // are only forwarded.
                case MESSAGE_REPEAT_SEND_PUSH:
                    if (msg.obj instanceof String) {
                        Logger.info(TAG, "start request child status from repeat handle.");
                        mPresenter.requestMemberState((String) msg.obj, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the positioning card's image, timeout flag and address, then notifies the adapter so
     * the emptied card is redrawn.
     */
    private void handleNoAccountBind() {
        Logger.debug(TAG, "handleNoAccountBind begin!");
        mRemotePositioningCard.setBitMap(null);
        mRemotePositioningCard.setRequestLocationTimeOut(false);
        mRemotePositioningCard.setSimpleAddress("");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a full refresh. Offline, it only posts MESSAGE_REFRESHED so the swipe animation ends.
     * Online, it first drops any pending MESSAGE_REFRESHED so an older fallback cannot end this
     * refresh early, resets the presenter's refresh state, starts the card, strategy, member-state
     * and member-account updates, and then posts a fallback MESSAGE_REFRESHED 8000 ms later so the
     * spinner stops even if no update reports back.
     */
    private void handleRefresh() {
        if (mHandle == null || mPresenter == null) {
            Logger.warn(TAG, "backToForgeRefresh -> null parameter");
            return;
        }

        if (!NetworkUtil.isNetworkConnect(mContext)) {
            mHandle.sendEmptyMessage(MESSAGE_REFRESHED);
            return;
        }
        mHandle.removeMessages(MESSAGE_REFRESHED);
        mPresenter.resetRefreshState();
        mPresenter.handleUpdateCards();
        mPresenter.handleUpdateStrategy(true);
        mPresenter.handleUpdateStudentState();
        mPresenter.handleUpdateStudentAccount();
        mHandle.sendEmptyMessageDelayed(MESSAGE_REFRESHED, REFRESH_DURATION_MAX);
    }

    /**
     * Marks a member's cached location as timed out and redraws the location view; a missing
     * bundle, missing key or empty id is logged and ignored.
     */
    private void handleRequestLocationTimeOut(Message msg) {
        Logger.debug(TAG, "handleRequestLocationTimeOut -> enter.");
        Bundle data = msg.getData();
        if (data == null || !data.containsKey("userId")) {
            Logger.warn(TAG, "handleRequestLocationTimeOut bundle is null");
            return;
        }
        String userId = data.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            Logger.warn(TAG, "handleRequestLocationTimeOut -> null usrId");
            return;
        }
        // The view update and the report (event 129 with resultCode 4) happen only when the cache
        // helper reports that it changed the timeout state.
        if (LocationDataDbHelper.getInstance().updateCacheLocationTimeOut(userId)) {
            updateRemotePosition(userId);
            Map<String, String> map = ReporterUtils.createDefaultMap();
            map.put("resultCode", String.valueOf(4));
            ReporterUtils.report(mContext, 129, map);
        }
    }

    /**
     * 菜单点击监听事件
     */
    private MenuItem.OnMenuItemClickListener mMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        // Maps menu ids to navigation; returns true for the five known ids and false for a null
        // item or any other id.
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item == null) {
                Logger.warn(TAG, "onMenuItemClick -> null menuItme");
                return false;
            }
            int id = item.getItemId();
            switch (id) {
                case R.id.add_bindaccount:
                    mPresenter.startAddOtherAccountActivity();
                    return true;
                case R.id.frequently_asked_questions:
                    mPresenter.startFaqActivity();
                    ReporterUtils.report(205);
                    return true;
                case R.id.main_introduce:
                    mPresenter.startIntroduceActivity();
                    ReporterUtils.report(204);
                    return true;
                // Account settings are launched by this activity itself so that onActivityResult
                // can see the result.
                case R.id.hwid_settings:
                    startHwIdSetting();
                    ReporterUtils.report(203);
                    return true;
                case R.id.main_about:
                    mPresenter.startAboutActivity();
                    ReporterUtils.report(206);
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Gives the presenter this view, mContext and mHandle, so presenter callbacks can post
     * messages that handleMessage routes; the instance is also kept in mPresenter.
     */
    @Override
    protected EventBusPresenter onCreatePresenter() {
        mPresenter = new MainPresenter(this, mContext, mHandle);
        return mPresenter;
    }

    /**
     * Reloads bound members for the familyUserId extra, using false where onCreate passes true; a
     * null intent leaves the id as an empty string.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent -> begin");
        String familyUserId = "";
        if (intent != null) {
            familyUserId = SafeIntent.getStringExtra(intent, "familyUserId");
        }
        mPresenter.initBindMembers(false, familyUserId);
        showProgressBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, since onCreatePresenter and initView read mContext and must
        // not see it null if the base class calls them there.
        mContext = this;
        super.onCreate(savedInstanceState);
        ReporterUtils.report(213);
        // The four cards are built once here and reused; refreshCardList only chooses and orders
        // them, and only the usage-stat card gets build() here.
        mAppUsageCard = new AppUsageCard(new HwCard.Builder(this), this);
        mUsageStatCard = new UsageStatCard(new HwCard.Builder(this), this);
        mUsageStatCard.build();
        mRemotePositioningCard = new RemotePositioningCard(new HwCard.Builder(this),this);
        mUnusedAlertCard = new UnusedAlertCard(new HwCard.Builder(this),this);
        // A switch change saves the rule for the cached uid and posts LongTimeNoUseReportTask with
        // the new state to mHandle, so it runs later on the handler's thread.
        mUnusedAlertCard.setOnCheckListener(isChecked -> {
            mPresenter.saveUnusedAlertRule(MainPresenter.getCachedAccountUid(), isChecked);
            mHandle.post(new LongTimeNoUseReportTask(isChecked));
        });
        Intent intent = getIntent();
        // The familyUserId extra selects which bound member to show first; an empty value is
        // passed when there is no intent.
        String familyUserId = intent != null ? SafeIntent.getStringExtra(intent, "familyUserId") : "";
        mPresenter.initBindMembers(true, familyUserId);
        showProgressBar();
    }

    /**
     * Runs on every return to the screen: the card list follows the cached user's role, then
     * dimming, layout mode and contract entry are recomputed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderCard();
        updateBindStateView();
        updateByParentControlVersion();
        updateContractView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // 不支持地理围栏时隐藏常见问题菜单项
        if (menu != null) {
            // Returning true below keeps the menu shown even when the FAQ item is hidden.
            MenuItem faqItem = menu.findItem(R.id.frequently_asked_questions);
            if (faqItem != null && !CommonUtils.isSupportGeoFence()) {
                faqItem.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Handling is delegated to mMenuItemClickListener; false is returned whatever the listener
     * reports.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mMenuItemClickListener.onMenuItemClick(item);
        return false;
    }

    /**
     * 初始化标头栏的方法
     */
    @Override
    protected void initToolbar() {
        // 在上方显示工具栏
        setActionBar(mToolbar);
        // getActionBar can be null, in which case the home and title settings are skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");
    }

    /**
     * setContentView must come before any findViewById. mRemoteConfigLayout and mContractLayout
     * are assigned here (through initRemoteConfigItem and intiContractView), and refreshCardList,
     * updateBindStateView and updateContractView depend on them.
     */
    @Override
    public void initView() {
        ScreenUtils.setTransparent(this, this.getResources()
            .getColor(R.color.emui_color_subbg));
        setContentView(R.layout.activity_main);

        mRecyclerView = (RecyclerView) findViewById(R.id.card_list);
        // MyLinearLayoutManager refuses scrolling, so drags go to the enclosing ScrollView rather
        // than to the list.
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
        // The adapter holds mCards itself, so refreshCardList edits that same list in place and
        // then calls notifyDataSetChanged.
        mAdapter = new HomeCardViewAdapter(mContext, mCards);
        mRecyclerView.setAdapter(mAdapter);

        mIconImageView = (ImageView) findViewById(R.id.iv_icon);
        mIconImageView.setOnClickListener(this);
        ActionBarEx.setCustomTitle(getActionBar(), mToolbar, getLayoutInflater()
            .inflate(R.layout.home_title, null));
        mOtherIconImage = (ImageView) findViewById(R.id.iv_other_icon);
        mOtherIconImage.setOnClickListener(this);
        mAddAccountTextView = (TextView) findViewById(R.id.iv_add_account);
        mAddAccountTextView.setOnClickListener(this);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh starts enabled; updateBindStateView and updateByParentControlVersion may
        // later disable it.
        setSwipeCallBack(mSwipeRefreshLayout, true);
        mNobindLayout = (RelativeLayout) findViewById(R.id.no_bind_layout);
        mBindedLayout = (LinearLayout) findViewById(R.id.bind_layout);
        mNickNameView = (TextView) findViewById(R.id.iv_nick_name);
        mUpdateTimeView = (TextView) findViewById(R.id.iv_time);
        mTips = (TextView) findViewById(R.id.bind_account_tip);
        // In right-to-left layouts the hint bubble uses a right-anchored background.
        if (CommonUtils.isRtlLayout()) {
            mTips.setBackground(mContext.getResources().getDrawable(R.drawable.ic_toast_bg_right_xhdpi));
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mStateView = (TextView) findViewById(R.id.iv_state);
        mDeviceModelView = (TextView) findViewById(R.id.iv_device_model);
        initRemoteConfigItem();
        intiContractView();
        processSlideConflicts();
        initChildOldVersionView();
        // A fresh trace id goes with every content-rating push, both here and on pull-to-refresh.
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "mOnMembersInterface -> sendContentRatingPushMessage traceId:" + traceId);
        ContentRatingUtils.sendContentRatingPushMessage(traceId);
    }

    /**
     * Sets up the older layout's address views, the bottom sheet, the map fragment and the
     * alert-rule fragment; the bottom sheet comes first because initRuleData passes its manager.
     */
    private void initChildOldVersionView() {
        mMainMapLayout = (LinearLayout) findViewById(R.id.main_map_layout);
        mAddress = (TextView) findViewById(R.id.simple_address_text);
        mDetailAddress = (TextView) findViewById(R.id.detail_address_text);
        mLocationFailLayout = (LinearLayout) findViewById(R.id.location_fail);
        mLastLocationTimeView = (TextView) findViewById(R.id.location_time);
        initBottomSheet();
        initLocationView();
        initRuleData();
    }

    private void initBottomSheet() {
        mHwBottomSheet = (HwBottomSheet) findViewById(R.id.hwbottomsheet);
        mDragContentParent = findViewById(R.id.ll_dragcontent_parent);
        mBottomSheetManager = new BottomSheetManager(mBaseLayout, mHwBottomSheet, mDragContentParent, mContext);
        mBottomSheetManager.addListener();
    }

    /**
     * commit() is asynchronous, so the callback is set directly on the fragment instance;
     * addresses it reports go to updateAddress.
     */
    private void initLocationView() {
        Logger.debug(TAG, "initLocationView enter");
        mMapFragment = RemoteLocationMapFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.map_fragment_layout, mMapFragment);
        transaction.commit();
        mMapFragment.setLocationCallback(new RemoteLocationMapFragment.OnGetLocationDataListener() {
            @Override
            public void onGetLocationData(LocationData locationData) {
                updateAddress(locationData);
            }
        });
    }

    /**
     * Forwards the enabled state to the map fragment's reminder button, or only logs when the map
     * was never created.
     */
    public void setReminderButtonStatus(boolean isEnabled) {
        if (mMapFragment == null) {
            Logger.warn(TAG, "setReminderButtonStatus -> mMapFragment null");
            return;
        }
        mMapFragment.setReminderButtonStatus(isEnabled);
    }

    /**
     * The fragment is added in one transaction and hidden in a second one, so it exists in the
     * layout but starts out invisible.
     */
    private void initRuleData() {
        mAlertRuleDplayFragment = AlertRuleDplayFragment.newInstance(mBottomSheetManager);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.alert_detail_rule_fragment, mAlertRuleDplayFragment,null);
        transaction.commit();
        FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
        hideTransaction.hide(mAlertRuleDplayFragment);
        hideTransaction.commit();
    }

    /**
     * Pull-to-refresh is allowed only while the scroll view is at the top, so dragging down inside
     * scrolled content scrolls instead of refreshing; losing focus turns it back on.
     */
    private void processSlideConflicts() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroller_view);
        if (scrollView == null) {
            return;
        }
        scrollView.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mSwipeRefreshLayout != null) {
                    // Example: scrollY 120 disables the refresh layout, and scrolling back to 0
                    // enables it again.
                    mSwipeRefreshLayout.setEnabled(scrollY <= 0);
                }
            }
        });

        scrollView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * An empty cached uid yields the default child card set; a uid with no role also clears the
     * cached user before falling back to that default.
     */
    private void orderCard() {
        String userId = AccountLoginClient.getInstance().getCacheUserId();
        if (TextUtils.isEmpty(userId)) {
            refreshCardList(null);
            return;
        }
        UserRole userRole = UserRole.getUserRole(userId);
        if (userRole == null) {
            Logger.error(TAG, "orderCard failed. userRole is null");
            AccountLoginClient.getInstance().clearCachedUser();
            refreshCardList(null);
            return;
        }
        refreshCardList(userRole.getRoleName());
    }

    /**
     * Rebuilds mCards for a role: "child" gets usage, app and positioning cards with the edit
     * button and the remote-config block; "elders" gets positioning plus the unused-alert card
     * when geofencing is supported, hides the block and asks the presenter to reload the alert
     * switch. Any other role leaves the list empty. Each card then computes its position; those at
     * 1000 or more are dropped, and the rest are sorted by BaseCard's natural order.
     */
    private void refreshCardList(String userRole) {
        if (TextUtils.isEmpty(userRole)) {
            // A null or empty role is treated as "child".
            userRole = "child";
        }
        Logger.debug(TAG, "refreshCardList userRole: " + userRole);
        mCards.clear();
        if ("child".equals(userRole)) {
            mCards.add(mUsageStatCard);
            mCards.add(mAppUsageCard);
            mCards.add(mRemotePositioningCard);
            mAdapter.setIsNeedShowEditButton(true);
            mRemoteConfigLayout.setVisibility(View.VISIBLE);
        }
        if("elders".equals(userRole)) {
            mCards.add(mRemotePositioningCard);
            if(CommonUtils.isSupportGeoFence()) {
                mCards.add(mUnusedAlertCard);
            }
            mAdapter.setIsNeedShowEditButton(false);
            mRemoteConfigLayout.setVisibility(View.GONE);
            String curUserId = AccountLoginClient.getInstance().getCacheUserId();
            mPresenter.refreshUnusedAlert(curUserId);
        }
        int size = mCards.size();

        // After a removal both size and index step back, so the element that slid into the slot is
        // checked next. Example: [A at 1000, B at 2] removes A, index goes to -1 and then 0, and B
        // is checked.
        for (int index = 0; index < size; ++index) {
            mCards.get(index).setPosition();
            if (mCards.get(index).getPosition() >= NOT_SHOW_ITEM_INDEX) {
                mCards.remove(index);
                --size;
                --index;
                mAdapter.notifyDataSetChanged();
            }
        }
        // Sorting and notifying are skipped for an empty list.
        if (mCards.size() >= 1) {
            Collections.sort(mCards);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateUsageCard(BarChartEvent barChartEvent,AppListEvent appListEvent) {
        updateUsageStatCard(barChartEvent);
        updateAppUsageCard(appListEvent);
    }

    /**
     * The presenter's init flag is set even when the card is null.
     */
    @Override
    public void updateUsageStatCard(BarChartEvent barChartEvent) {
        if (mUsageStatCard != null) {
            mUsageStatCard.refresh(barChartEvent);
        }
        if(mPresenter != null) {
            mPresenter.setIsUsageStatCardsHasInit(true);
        }
    }

    @Override
    public void updateAppUsageCard(AppListEvent appListEvent) {
        if (mAppUsageCard != null) {
            mAppUsageCard.refresh(appListEvent);
        }
        if(mPresenter != null) {
            mPresenter.setIsAppUsageCardsHasInit(true);
        }
    }

    /**
     * Both scroll directions return false, so the card list never scrolls on its own.
     */
    private static class MyLinearLayoutManager extends LinearLayoutManager {
        MyLinearLayoutManager(Context context) {
            super(context);
        }

        /**
         * 禁止卡片列表上下滑动。
         */
        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }

    /**
     * Only the usage-stat card shows the allowed time; nothing happens before it exists.
     */
    @Override
    public void updateAllowTime(long allowTime) {
        if (mUsageStatCard != null) {
            mUsageStatCard.updateAllowTime(allowTime);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from a background thread.
     */
    @Override
    public void notifyAppUsageCard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAppUsageCard != null) {
                    mAppUsageCard.notifyCard();
                }
            }
        });
    }

    /**
     * A null info or empty bind id switches to the unbound header with the default avatar and
     * hint, and the default card list. Otherwise the contract entry and dimming are updated first,
     * then avatar, name, device and refresh time, and finally the card list for the account's
     * role.
     */
    @Override
    public void updateMasterAccountView(BindAccountInfo bindAccountinfo) {
        Logger.debug(TAG, "updateMasterAccountView -> begin");
        if (bindAccountinfo == null || TextUtils.isEmpty(bindAccountinfo.getBindUserId())) {
            mNobindLayout.setVisibility(View.VISIBLE);
            mBindedLayout.setVisibility(View.GONE);
            mIconImageView.setImageResource(R.drawable.ic_icon_avatar);
            mTips.setVisibility(View.VISIBLE);
            refreshCardList(null);
            return;
        }
        LogFormatter.logConcat("updateMasterAccountView -> ", bindAccountinfo.getBindUserId(), TAG);
        updateContractView();
        updateBindStateView();
        mNobindLayout.setVisibility(View.GONE);
        mBindedLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap = bindAccountinfo.getBitMapIcon();
        if (bitmap != null) {
            CommonUtils.drawHeaderBoundary(this, mIconImageView, bitmap,
                R.color.boundary_color);
        } else {
            mIconImageView.setImageResource(R.drawable.ic_icon_avatar);
        }
        String nickName = bindAccountinfo.getNickName();
        // With no nickname, the name comes from StringUtils.handleUserAccount applied to the user
        // name.
        if (TextUtils.isEmpty((nickName))) {
            nickName = StringUtils.handleUserAccount(bindAccountinfo.getUserName());
        }
        if (CommonUtils.isRtlLayout()) {
            mNickNameView.setGravity(Gravity.RIGHT);
        }
        mNickNameView.setText(nickName);
        String deviceName = bindAccountinfo.getDeviceName();
        // The device-model line is hidden when no device name is known.
        if (!TextUtils.isEmpty(deviceName)) {
            mDeviceModelView.setVisibility(View.VISIBLE);
            mDeviceModelView.setText(deviceName);
        } else {
            mDeviceModelView.setVisibility(View.GONE);
        }
        mUpdateTimeView.setText(this.getString(R.string.refresh_time, mPresenter.getRefreshTime()));
        mTips.setVisibility(View.GONE);
        refreshCardList(bindAccountinfo.getUserRole());
    }

    @Override
    public void updateOtherAccountView(BindAccountInfo bindAccountinfo) {
        Logger.debug(TAG, "updateOtherAccountView -> begin");
        // A null info or empty bind id means there is no second member to switch to, so the icon
        // is hidden.
        if (bindAccountinfo == null || TextUtils.isEmpty(bindAccountinfo.getBindUserId())) {
            mOtherIconImage.setVisibility(View.GONE);
        } else {
            LogFormatter.logConcat("updateOtherAccountView -> ", bindAccountinfo.getBindUserId(), TAG);
            mOtherIconImage.setVisibility(View.VISIBLE);
            Bitmap bitMapIcon = bindAccountinfo.getBitMapIcon();
            if (bitMapIcon != null) {
                CommonUtils.drawHeaderBoundary(this, mOtherIconImage, bitMapIcon,
                    R.color.boundary_color);
            } else {
                mOtherIconImage.setImageResource(R.drawable.ic_icon_avatar);
            }
        }
    }

    @Override
    public void updateUnusedAlertStatus(boolean isOpenNotify) {
        Logger.debug(TAG, "updateUnusedAlertStatus checked: " + isOpenNotify);
        if (mUnusedAlertCard != null) {
            mUnusedAlertCard.setSwitch(isOpenNotify);
        }
    }

    /**
     * Ignores info for any member other than the cached one. Bind status 0 or 1 shows the care
     * state and, if usage access is missing, the deny dialog; any other value, for example 2,
     * shows offline.
     */
    @Override
    public void updateStudentState(BindAccountInfo accountinfo) {
        if (accountinfo == null || TextUtils.isEmpty(accountinfo.getBindUserId())
                || !accountinfo.getBindUserId().equals(MainPresenter.getCachedAccountUid())) {
            Logger.warn(TAG, "updateStudentState -> accountInfo null");
            return;
        }
        int state = accountinfo.getBindStatus();
        if (state == 0 || state == 1) {
            mStateView.setText(getString(R.string.care_state));
            if (!accountinfo.isUsagePermissionAccess()) {
                showUsageInformationDenyDialog();
            }
        } else {
            mStateView.setText(getString(R.string.care_offline));
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; its only button is
     * MainDismissOnClickListener.INSTANCE.
     */
    private void showUsageInformationDenyDialog() {
        if (mUsageInfomationDenyDialog == null) {
            mUsageInfomationDenyDialog = new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getResources().getString(R.string.no_usage_information_access_message))
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.bind_full_alert_know),
                            MainDismissOnClickListener.INSTANCE).create();
        }
        if (!mUsageInfomationDenyDialog.isShowing()) {
            mUsageInfomationDenyDialog.show();
        }
    }

    /**
     * Ignores other members' ids; a member on a new client version updates the positioning card,
     * otherwise the older map layout.
     */
    @Override
    public void updateRemotePosition(String usrId) {
        Logger.debug(TAG, "updateRemotePosition begin!");
        if (TextUtils.isEmpty(usrId) || !usrId.equals(MainPresenter.getCachedAccountUid())) {
            Logger.debug(TAG, "updateRemotePosition not current uid");
            return;
        }
        if (mPresenter.isChildVersionNew(usrId)) {
            updateRemotePositionCard(usrId);
        } else {
            updateRemotePositionMap(usrId);
        }
    }

    /**
     * The card path refreshes the short address and the formatted locate time; the map path sets
     * both address lines from the cache.
     */
    @Override
    public void updateRemotePositionAddress(String usrId) {
        Logger.debug(TAG, "updateRemotePosition begin!");
        if (TextUtils.isEmpty(usrId) || !usrId.equals(MainPresenter.getCachedAccountUid())) {
            Logger.debug(TAG, "updateRemotePosition not current uid");
            return;
        }
        LocationDataDbHelper dbHelper = LocationDataDbHelper.getInstance();
        if (mPresenter.isChildVersionNew(usrId)) {
            mRemotePositioningCard.setSimpleAddress(dbHelper.getCacheAddress(usrId));
            mRemotePositioningCard.setUpdateTime(TimeUtils.getCurrentTimeFormatString(
                dbHelper.getCacheLocateTime(usrId)));
            mAdapter.notifyDataSetChanged();
        } else {
            mAddress.setText(dbHelper.getCacheAddress(usrId));
            mDetailAddress.setText(dbHelper.getCacheDetailAddress(usrId));
        }
    }

    /**
     * Copies the cached timeout flag, map bitmap, address and locate time for the current member
     * into the card, then notifies the adapter.
     */
    private void updateRemotePositionCard(String usrId) {
        if (!TextUtils.isEmpty(usrId) && usrId.equals(MainPresenter.getCachedAccountUid())) {
            LocationDataDbHelper cacheHelper = LocationDataDbHelper.getInstance();
            if (cacheHelper.isCacheLocationTimeOut(usrId)) {
                mRemotePositioningCard.setRequestLocationTimeOut(true);
            } else {
                mRemotePositioningCard.setRequestLocationTimeOut(false);
            }
            Bitmap bitmap = cacheHelper.getCacheMap(usrId);
            mRemotePositioningCard.setBitMap(bitmap);
            String latestAddress = cacheHelper.getCacheAddress(usrId);
            mRemotePositioningCard.setSimpleAddress(latestAddress);
            mRemotePositioningCard.setUpdateTime(TimeUtils.getCurrentTimeFormatString(
                    cacheHelper.getCacheLocateTime(usrId)));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drives the older map layout from the location cache. A timed-out location shows the failure
     * banner. Rows are looked up by the signed-in account's user id (empty if there is no account
     * info) and the member's uid; none found resets the address lines to placeholders. Otherwise
     * the first row is shown on the map along with its time.
     */
    private void updateRemotePositionMap(String usrId) {
        Logger.debug(TAG, "updateRemotePositionMap -> begin.");
        if (TextUtils.isEmpty(usrId) || !usrId.equals(MainPresenter.getCachedAccountUid())) {
            Logger.error(TAG, "updateRemotePositionMap -> null usrId or not current.");
            return;
        }
        LocationDataDbHelper cacheHelper = LocationDataDbHelper.getInstance();
        if (cacheHelper.isCacheLocationTimeOut(usrId)) {
            mMapFragment.handleBtnLockMsg(true);
            mLocationFailLayout.setVisibility(View.VISIBLE);
        } else {
            mLocationFailLayout.setVisibility(View.GONE);
        }
        List<LocationData> locationDataList = cacheHelper.queryByUid(
                AccountLoginClient.getInstance().getAccountInfo() != null
                        ? AccountLoginClient.getInstance().getAccountInfo().getUserId() : "", usrId);
        if (locationDataList == null || locationDataList.size() <= 0) {
            Logger.warn(TAG, "updateRemotePositionMap -> empty locationDataList");
            // With no rows the lock message gets false, unlike the true passed when a location was
            // shown or timed out.
            mMapFragment.handleBtnLockMsg(false);
            mAddress.setText(R.string.simple_address);
            mDetailAddress.setText(R.string.statue_address_loading);
            return;
        }
        // Only latitude and longitude of the first row are carried over; the remaining constructor
        // values are null or 0.
        LocationData locationData = new LocationData(mContext, locationDataList.get(0).getLatitude(),
                locationDataList.get(0).getLongitude(), null, null, 0);
        mMapFragment.showLocationOnMap(locationData);
        mMapFragment.handleBtnLockMsg(true);
        mLastLocationTimeView.setVisibility(View.VISIBLE);
        mLastLocationTimeView.setText(TimeUtils.getLocationTimeString(locationDataList
                .get(0).getTimeStamp()));
    }

    /**
     * Coming back from account settings signed out ends this activity; other request codes only
     * get logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogFormatter.logConcatInt("onActivityResult ->> requestCode : ", requestCode, TAG);
        if (requestCode == REQUSET_START_HWID_CENTER && !AccountLoginClient.getInstance().isLogin()) {
            finish();
        }
    }

    private void startHwIdSetting() {
        Logger.debug(TAG, "startHwIdSetting -> begin");
        Intent hwIntent = new Intent();
        hwIntent.setAction(ACTION_HWID_ACCOUNT_MAIN_SETTINGS);
        hwIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hwIntent.setPackage(HWID_APK_NAME);
        // Sends a fixed channel value and asks the settings screen to offer logout; CLEAR_TOP is
        // added before the launch.
        hwIntent.putExtra("channel", 62000100);
        hwIntent.putExtra("showLogout", true);
        startActivityForResult(hwIntent, REQUSET_START_HWID_CENTER);
    }

    /**
     * Any ACTION_UP hides the hint bubble. Other actions go straight to the window and then
     * onTouchEvent, skipping the onUserInteraction call that Activity.dispatchTouchEvent makes for
     * ACTION_DOWN; only ACTION_UP goes through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP && mTips != null
            && mTips.getVisibility() == View.VISIBLE) {
            mTips.setVisibility(View.GONE);
        }

        if (ev == null || ev.getAction() != MotionEvent.ACTION_UP) {
            final Window win = getWindow();
            if (win.superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.warn(TAG, "onclick -> null view");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_icon:
                mPresenter.startAccountDetailsActivity();
                ReporterUtils.report(202);
                break;
            case R.id.iv_other_icon:
                // The progress bar is shown before switching so the header update that follows
                // happens behind it; showProgressBar is a no-op while a refresh is running.
                showProgressBar();
                mPresenter.switchChild();
                ReporterUtils.report(198);
                break;
            case R.id.iv_add_account:
                mPresenter.startBindGuideActivity(false);
            default:
                break;
        }
    }

    /**
     * 设置刷新的回调函数
     *
     * @param isSupportSwipe ，是否支持下拉刷新
     */
    private void setSwipeCallBack(HwSwipeRefreshLayout swipeRefreshLayout, final boolean isSupportSwipe) {
        // Installs a new callback on each call; isSupportSwipe is captured, so the latest call
        // decides whether swiping is possible.
        if (swipeRefreshLayout == null) {
            Logger.warn(TAG, "setSwipeCallBack -> swipeRefreshLayout null");
            return;
        }
        // Blank texts keep the pull and release prompts empty.
        swipeRefreshLayout.setPullDownText("");
        swipeRefreshLayout.setCanRefreshText("");
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            // 下拉刷新监听
            @Override
            public void onRefresh() {
                // mRefreshStatus is set after handleRefresh; even offline that works, because
                // MESSAGE_REFRESHED is handled later and its hide step clears the flag, allowing
                // the next swipe.
                handleRefresh();
                mRefreshStatus.set(true);
                String traceId = TraceIdUtil.getTraceId();
                Logger.info(TAG, "onRefresh -> sendContentRatingPushMessage traceId:" + traceId);
                ContentRatingUtils.sendContentRatingPushMessage(traceId);
            }

            // 是否支持下拉
            @Override
            public boolean supportSwipeToRefresh() {
                // Returns false while a refresh or the initial progress bar is active, so swipes
                // cannot overlap.
                return isSupportSwipe && !mRefreshStatus.get();
            }

            @Override
            public void closeSwipeLayout() {
                // 空实现
            }

            // 当前是否可以下拉刷新
            @Override
            public boolean canSwipeToRefresh() {
                return isSupportSwipe && !mRefreshStatus.get();
            }
        });
    }

    /**
     * Starts the welcome page through SafeContext with a label for its logs.
     */
    private void startWelcomePageActivity() {
        Intent intent = new Intent(mContext, WelcomePageActivity.class);
        SafeContext.startActivity(mContext, intent, "MainActivity: WelcomePageActivity");
    }

    /**
     * 刷新首页数据
     */
    public void backToForegRefresh() {
        // Same full refresh as pull-to-refresh, but it does not set mRefreshStatus or send the
        // content-rating push.
        handleRefresh();
    }

    /**
     * Keeps mRefreshStatus true exactly while the bar is VISIBLE; INVISIBLE also counts as not
     * refreshing.
     */
    private void setProgressBarVisibility(int visibility) {
        mProgressBar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mRefreshStatus.set(true);
        } else {
            mRefreshStatus.set(false);
        }
    }

    /**
     * Shows the bar and hides it after 4000 ms unless a refresh is already flagged; the hide runs
     * regardless of whether data arrived.
     */
    private void showProgressBar() {
        if (mRefreshStatus.get()) {
            return;
        }
        setProgressBarVisibility(View.VISIBLE);
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressBarVisibility(View.GONE);
            }
        }, TIME_SHOW_REFRESH);
    }

    /**
     * Requests a new location for the cached member and resets the older layout to its loading
     * texts until an address arrives.
     */
    public void onLocationClick() {
        mPresenter.requestMemberLocation(MainPresenter.getCachedAccountUid());
        mLocationFailLayout.setVisibility(View.GONE);
        mLastLocationTimeView.setVisibility(View.GONE);
        mDetailAddress.setText(getResources().getString(R.string.statue_address_loading));
        mDetailAddress.setTextColor(mContext.getColor(R.color.textColorSecondary));
        mAddress.setVisibility(View.VISIBLE);
        mAddress.setText(R.string.simple_address);
    }

    /**
     * Writes the short and full addresses reported by the map fragment.
     */
    private void updateAddress(LocationData locationData) {
        mAddress.setText(locationData.getSimpleAddress());
        mDetailAddress.setText(locationData.getAddress());
    }

    /**
     * New clients get the card list and state text with swipe enabled; older ones get the map
     * layout with swipe disabled, and the alert-rule fragment reloads for the cached uid.
     */
    @Override
    public void updateByParentControlVersion() {
        Logger.debug(TAG, "updateByParentControlVersion -> begin.");
        if (mPresenter.isChildVersionNew(MainPresenter.getCachedAccountUid())) {
            mMainMapLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mStateView.setVisibility(View.VISIBLE);
            setSwipeCallBack(mSwipeRefreshLayout, true);
        } else {
            mMainMapLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mStateView.setVisibility(View.GONE);
            setSwipeCallBack(mSwipeRefreshLayout, false);
            mAlertRuleDplayFragment.setUserId(MainPresenter.getCachedAccountUid());
            mAlertRuleDplayFragment.reloadAlertView();
        }
    }

    /**
     * Each remote-config entry needs a connection (a toast is shown otherwise) and a cached uid;
     * three go through startActivityForContract, while content limits opens directly.
     */
    private void initRemoteConfigItem() {
        mRemoteConfigLayout = (LinearLayout) findViewById(R.id.main_remote_config);
        mScreenTimeView = findViewById(R.id.screen_time);
        mAppLimitsView = findViewById(R.id.app_limits);
        mAwayTimeView = findViewById(R.id.away_time);
        mAccessRestrict = findViewById(R.id.access_restrict);
        mScreenTimeView.setOnClickListener(view -> {
            if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                if (!TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                    startActivityForContract(mContext, RuleTimeActivity.class);
                }
            }
        });
        mAccessRestrict.setOnClickListener(view -> {
            if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                if (!TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                    startActivity(new Intent(mContext, ContentBrowserLimitActivity.class));
                }
            }
        });
        mAwayTimeView.setOnClickListener(view -> {
            if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                if (!TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                    startActivityForContract(mContext, DeactivationTimeActivity.class);
                }
            }
        });
        mAppLimitsView.setOnClickListener(view -> {
            if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                if (!TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                    startActivityForContract(mContext, AppListActivity.class);
                }
            }
        });
    }

    /**
     * While the contract card still needs showing for the cached uid, the welcome page opens
     * instead of the requested screen.
     */
    private void startActivityForContract(Context mContext, Class<?> cls) {
        if (ContractUtils.isNeedShowContractCard(MainPresenter.getCachedAccountUid())) {
            Logger.debug(TAG, "onClick: startWelcomePageActivity");
            startWelcomePageActivity();
        } else {
            startActivity(new Intent(mContext, cls));
        }
    }

    private void intiContractView() {
        mContractLayout = (LinearLayout) findViewById(R.id.main_contract_strategy);
        // Opens the welcome page only with a connection and a cached uid.
        mContractLayout.setOnClickListener(view -> {
            if (NetworkUtil.checkNetworkConnectWithToast(mContext)) {
                if (!TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
                    startActivity(new Intent(mContext, WelcomePageActivity.class));
                }
            }
        });
    }

    /**
     * Tells the presenter to re-evaluate contract support, hides the entry, then shows it again
     * only when ContractUtils asks for it, so a member switch cannot leave a stale entry visible.
     */
    private void updateContractView() {
        LogFormatter.logConcat("step into updateContractView VISIBLE: ", MainPresenter.getCachedAccountUid(), TAG);
        if (mPresenter != null) {
            mPresenter.setIsSupportContractFunc(MainPresenter.getCachedAccountUid());
        }
        if (mContractLayout != null) {
            mContractLayout.setVisibility(View.GONE);
        }
        if (ContractUtils.isNeedShowContractCard(MainPresenter.getCachedAccountUid())) {
            if (mContractLayout != null) {
                mContractLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No cached uid dims the card list and the remote-config block to 0.38 and blocks
     * pull-to-refresh; a cached uid restores full opacity and swiping.
     */
    @Override
    public void updateBindStateView() {
        if (TextUtils.isEmpty(MainPresenter.getCachedAccountUid())) {
            mRecyclerView.setAlpha(ALPHA_NO_BIND);
            mRemoteConfigLayout.setAlpha(ALPHA_NO_BIND);
            setSwipeCallBack(mSwipeRefreshLayout, false);
        } else {
            mRecyclerView.setAlpha(ALPHA_BIND);
            mRemoteConfigLayout.setAlpha(ALPHA_BIND);
            setSwipeCallBack(mSwipeRefreshLayout, true);
        }
    }
}
