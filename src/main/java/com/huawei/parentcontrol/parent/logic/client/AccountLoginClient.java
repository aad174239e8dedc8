/*
 * Runs the parent-account login and the data loading that follows it, holding the state in one
 * lazily created singleton. Login moves through Status: onGetToken caches the push token and calls
 * startAccountLogin (START_LOGIN); onLoginSuccess caches the account and checks the age range;
 * registerPushToken sets BEGIN_REGISTER; onRegisterTokenResult with 0 sets DONE. After login,
 * startLoadBindInfo fills mBindAccountCache through mOnMembersInterface, which startLoadCardInfo
 * and startLoadStrategyInfo then walk, one child at a time. Each request callback writes results
 * through a database helper and posts a sticky AccountLoadDateEvent. mLoadingTask is raised for
 * each request started and lowered only through finishOneLoadingTask.
 */
package com.huawei.parentcontrol.parent.logic.client;

import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.adapter.hwaccount.HwAccountHelper;
import com.huawei.parentcontrol.parent.adapter.push.PushTokenGetter;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.AppListDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.AppUsageDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.PhoneUsageDbHelper;
import com.huawei.parentcontrol.parent.datastructure.AppInstalledInfo;
import com.huawei.parentcontrol.parent.datastructure.StatisticsInfo;
import com.huawei.parentcontrol.parent.datastructure.StrategyInfo;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.AppListRequestPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatReqPduBuilder;
import com.huawei.parentcontrol.parent.datastructure.pdu.StatisticsRequestPdu;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoadDateEvent;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.helper.RefreshHelper;
import com.huawei.parentcontrol.parent.helper.StrategyLoadHelper;
import com.huawei.parentcontrol.parent.interfaces.IOnGetAppList;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStatistics;
import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帐号登录客户端，管理登录流程和登录后加载的操作流程
 *
 */
public class AccountLoginClient {
    private static final String TAG = "AccountLoginClient";

    /**
     * 防止重复注册的时间窗口
     */
    private static final int REGISTER_MAX_TIME = 3000; // ms

    /**
     * 只需要保留一个登录客户端实例就好
     */
    private static volatile AccountLoginClient sInstance;

    /**
     * 帐号信息
     */
    private AccountInfo mAccountInfo;

    /**
     * 华为推送的token
     */
    private String mToken;

    /**
     * 缓存从数据库中取出的被绑定账号
     */
    private List<BindAccountInfo> mBindAccountCache;

    /**
     * 正在执行的任务，用于统计是否加载完成了当前所有信息
     */
    private int mLoadingTask = 0;

    /**
     * 统计请求请求客户端
     */
    private StatisticsRequestClient mStatisticsRequestClient = StatisticsRequestClient.getInstance();

    /**
     * 家长控制请求客户端
     */
    private StrategyRequestClient mStrategyRequestClient = StrategyRequestClient.getInstance();

    /**
     * 帐号登录状态
     */
    private Status mStatus = Status.INIT;

    /**
     * 缓存选中的子女用户id
     */
    private String mCacheSelectedChildUserId;

    /**
     * 缓存选中的子女用户昵称
     */
    private String mCacheSelectedChildUserName;

    /**
     * 帐号助手
     */
    private HwAccountHelper mAccountHelper;

    /**
     * 注册客户端时间
     */
    private long mLastRegisterTime = 0;

    /**
     * 是否正在注册
     */
    private boolean mIsRegistering = false;

    /**
     * 查询子女请求信息的回调
     */
    private IOnMembersInterface mOnMembersInterface = new IOnMembersInterface() {
        @Override
        public void onError(int resultCode) {
            // Only code 200005 drops both the stored and the cached bind accounts for this parent;
            // every error code, including this one, posts LOAD_BIND_INFO_FAIL.
            if (resultCode == 200005) {
                if (mAccountInfo != null) {
                    BindAccountDbHelper.getInstance().deleteBindAccountsByParentUid(mAccountInfo.getUserId());
                }
                // Leaves the cache null rather than empty, which is why the load methods and
                // clearLoginStatus check for null.
                setBindAccountCache(null);
            }
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_BIND_INFO_FAIL));
        }

        @Override
        public void onMembers(List<StudentInfo> studentInfo) {
            // With no cached account, each new record gets an empty parent id rather than a null
            // one.
            String parentId = (mAccountInfo != null) ? mAccountInfo.getUserId() : "";
            // An empty or null member list posts failure and leaves both the cache and the
            // database as they were.
            if ((studentInfo == null) || (studentInfo.size() == 0)) {
                Logger.warn(TAG, "onMembers -> null");
                EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_BIND_INFO_FAIL));
                return;
            }
            Logger.info(TAG, "mOnMembersInterface onMembers -> size is " + studentInfo.size());
            List<BindAccountInfo> bindAccountInfos = new ArrayList<>(0);
            for (StudentInfo s : studentInfo) {
                BindAccountInfo bindInfo = new BindAccountInfo(s);
                bindInfo.setParentId(parentId);
                // The bind status is not taken from the server response. It is looked up in the
                // local database by the child's uid, so a status stored earlier carries over to
                // the rebuilt record.
                int status = BindAccountDbHelper.getInstance().queryBindStatusByUid(bindInfo.getBindUserId());
                bindInfo.setBindStatus(status);
                // Icon bytes are stored on the record and also decoded to a bitmap, so the record
                // holds both forms.
                byte[] iconBytes = CommonUtils.getBitmapDataFromUrl(bindInfo.getIconUrl());
                bindInfo.setIcon(iconBytes);
                bindInfo.setBitMapIcon(CommonUtils.bytes2Bitmap(bindInfo.getIcon()));
                bindAccountInfos.add(bindInfo);
            }
            // The cache is replaced with the new list before the database write. startLoadCardInfo
            // and startLoadStrategyInfo read this list, so they must run after this point.
            setBindAccountCache(bindAccountInfos);
            BindAccountDbHelper.getInstance().updateBindAccount(bindAccountInfos);
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_BIND_INFO_SUCCESS));
        }
    };

    /**
     * 获取app列表的回调
     */
    private IOnGetAppList mOnGetAppList = new IOnGetAppList() {
        @Override
        public void onResponse(String studentId, List<AppInstalledInfo> appListInfo) {
            // An empty or null list posts the same sticky event as a full response, and no icons
            // are loaded.
            if ((appListInfo == null) || appListInfo.isEmpty()) {
                Logger.error(TAG, "mOnGetAppList -> get empty appListInfo");
                EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_LIST_INFO_SUCCESS));
                return;
            }
            Logger.info(TAG, "mOnGetAppList onResponse -> appListInfo.size:" + appListInfo.size());
            for (AppInstalledInfo appInfo : appListInfo) {
                if (appInfo == null) {
                    Logger.warn(TAG, "mOnGetAppList onResponse -> get null statistic info");
                } else {
                    // Each entry is tagged with the child id from the callback before it is saved,
                    // since the rows are later queried by that id in loadAppIcon.
                    appInfo.setStudentId(studentId);
                    AppListDbHelper.getInstance().saveAppListInfo(appInfo);
                }
            }
            // For a full response, the completion event is not posted here; it is posted by
            // loadAppIcon once the icon cache has loaded, or at once if the stored package map is
            // empty.
            loadAppIcon(studentId);
        }

        @Override
        public void onError(int resultCode) {
            Logger.error(TAG, "mOnGetAppList onError -> code:" + resultCode);
            // A failed request posts the same event as a successful one.
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_LIST_INFO_SUCCESS));
        }
    };

    /**
     * 获取应用使用统计的回调
     */
    private IOnGetStatistics mOnGetAppUsage = new IOnGetStatistics() {
        @Override
        public void onResponse(String studentId, List<StatisticsInfo> statistics) {
            // The refresh state is marked true as soon as a response arrives, even when the list
            // turns out to be empty.
            RefreshHelper.getInstance().updateRefreshState(studentId, "appUsage", true);
            if ((statistics == null) || statistics.isEmpty()) {
                Logger.error(TAG, "mOnGetAppUsage onResponse -> get empty statistics, query old data");
                EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_USAGE_INFO_SUCCESS));
                return;
            }
            Logger.info(TAG, "mOnGetAppUsage onResponse -> statistics.size:" + statistics.size());
            for (StatisticsInfo statistic : statistics) {
                if (statistic == null) {
                    Logger.warn(TAG, "mOnGetAppUsage onResponse -> get null statistic info");
                } else {
                    statistic.setStudentId(studentId);
                    // Null entries are skipped, so a list holding only nulls still posts the
                    // success event without writing anything.
                    AppUsageDbHelper.getInstance().saveUsageStatInfo(statistic);
                }
            }
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_USAGE_INFO_SUCCESS));
        }

        @Override
        public void onError(String studentId, int resultCode) {
            Logger.error(TAG, "mOnGetAppUsage onError -> code:" + resultCode);
            RefreshHelper.getInstance().updateRefreshState(studentId, "appUsage", false);
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_USAGE_INFO_SUCCESS));
        }
    };

    /**
     * 获取手机使用统计的回调
     */
    private IOnGetStatistics mOnGetPhoneUsage = new IOnGetStatistics() {
        @Override
        public void onResponse(String studentId, List<StatisticsInfo> statistics) {
            // This callback serves both the today request and the seven-day request in
            // requestUsageStat, so each child produces two refresh-state updates and two events
            // here.
            RefreshHelper.getInstance().updateRefreshState(studentId, "usageStat", true);
            if ((statistics == null) || statistics.isEmpty()) {
                Logger.error(TAG, "mOnGetPhoneUsage onResponse -> get empty statistics, query old data");
                EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_PHONE_USAGE_INFO_SUCCESS));
                return;
            }
            Logger.info(TAG, "mOnGetPhoneUsage onResponse -> statistics.size:" + statistics.size());
            for (StatisticsInfo statistic : statistics) {
                if (statistic == null) {
                    Logger.warn(TAG, "mOnGetPhoneUsage onResponse -> get null statistic info");
                } else {
                    statistic.setStudentId(studentId);
                    PhoneUsageDbHelper.getInstance().saveUsageStatInfo(statistic);
                }
            }

            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_PHONE_USAGE_INFO_SUCCESS));
        }

        @Override
        public void onError(String studentId, int resultCode) {
            Logger.error(TAG, "mOnGetPhoneUsage onError -> code:" + resultCode);
            RefreshHelper.getInstance().updateRefreshState(studentId, "usageStat", false);
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_PHONE_USAGE_INFO_SUCCESS));
        }
    };

    /**
     * 获取策略信息的回调
     */
    private IOnGetStrategy mOnGetStrategy = new IOnGetStrategy() {
        @Override
        public void onResponse(List<StrategyInfo> strategyInfos, String studentId) {
            RefreshHelper.getInstance().updateRefreshState(studentId, "strategy", true);
            // A null list returns after marking refresh true but posts no event.
            if (strategyInfos == null) {
                Logger.error(TAG, "IOnGetStrategy onResponse get null params");
                return;
            }
            // With no cached account, the strategy is not applied and only code 4 is posted.
            if (mAccountInfo == null) {
                Logger.warn(TAG, "IOnGetStrategy onResponse -> no cached account");
                EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_STRATEGY_INFO_SUCCESS));
                return;
            }
            // The helper is built per response, bound to the cached parent id and the child id,
            // and each StrategyInfo is applied through it in list order.
            StrategyLoadHelper loadHelper = new StrategyLoadHelper(mAccountInfo.getUserId(), studentId,
                    GlobalContext.getContext());
            for (StrategyInfo info : strategyInfos) {
                loadHelper.applyStrategy(info);
            }
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_STRATEGY_INFO_SUCCESS));
        }

        @Override
        public void onError(int resultCode, String studentId) {
            // The event is posted before the refresh state is set to false.
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_STRATEGY_INFO_SUCCESS));
            RefreshHelper.getInstance().updateRefreshState(studentId, "strategy", false);
        }
    };

    /**
     * Runs inside the synchronized getInstance. On a fresh instance mStatus is INIT, so isLogin is
     * false and the push token request starts during construction.
     */
    private AccountLoginClient() {
        mBindAccountCache = new ArrayList<>();
        mAccountHelper= new HwAccountHelper(true);
        if (!isLogin()) {
            Logger.debug(TAG, "AccountLoginClient -> isLogin");
            startLogin();
        }
    }

    /**
     * 获取单例实例
     *
     * @return AccountLoginClient 一个登录客户端
     */
    public static synchronized AccountLoginClient getInstance() {
        // getInstance is synchronized, so only one instance is built even under concurrent first
        // calls.
        if (sInstance == null) {
            sInstance = new AccountLoginClient();
        }
        return sInstance;
    }

    /**
     * 完成一个加载任务，更新当前正在执行的任务数
     */
    public void finishOneLoadingTask() {
        // Nothing in this class calls this method; the count stays correct only if callers invoke
        // it once for each increment.
        --mLoadingTask;
    }

    /**
     * 开始设置被绑定帐号的卡片信息
     */
    public void startLoadCardInfo() {
        // A null or empty cache posts LOAD_BIND_INFO_FAIL rather than doing nothing, so
        // startLoadBindInfo must have filled the cache first.
        if ((mBindAccountCache == null) || mBindAccountCache.isEmpty()) {
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_BIND_INFO_FAIL));
            return;
        }
        for (BindAccountInfo bindAccountInfo : mBindAccountCache) {
            String studentId = bindAccountInfo.getBindUserId();
            if (TextUtils.isEmpty(studentId)) {
                Logger.error(TAG, "startLoadCardInfo -> studentId null");
                continue;
            }
            // Children whose appVersion is exactly "default" are skipped, as are those with an
            // empty id.
            if ("default".equals(bindAccountInfo.getAppVersion())) {
                Logger.debug(TAG, "startLoadCardInfo -> old parent control version");
                continue;
            }
            // Every eligible child gets two push messages and four requests; mLoadingTask rises by
            // 1 in checkAppList, 1 in requestAppUsage and 2 in requestUsageStat. For example, two
            // eligible children add 8 to the count, though the checkAppList increment may happen
            // later on a pool thread.
            CommonPushClient.getInstance().sendQueryStatPushMessage(studentId);
            CommonPushClient.getInstance().sendQueryAppListPushMessage(studentId);
            checkAppList(studentId);
            requestAppUsage(studentId);
            requestUsageStat(studentId);
        }
    }

    /**
     * 缓存绑定帐号信息
     *
     * @param cache 需要缓存的帐号信息
     */
    public void setBindAccountCache(List<BindAccountInfo> cache) {
        // The list is stored as given and not copied, and null is accepted.
        mBindAccountCache = cache;
    }

    /**
     * 开始设置被绑定帐号的家长控制信息
     */
    public void startLoadStrategyInfo() {
        // Unlike startLoadCardInfo, this filters only on appVersion, so a child with an empty bind
        // user id is still requested.
        if ((mBindAccountCache == null) || mBindAccountCache.isEmpty()) {
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_BIND_INFO_FAIL));
            return;
        }
        for (BindAccountInfo bindAccountInfo : mBindAccountCache) {
            if ("default".equals(bindAccountInfo.getAppVersion())) {
                Logger.debug(TAG, "startLoadStrategyInfo -> old parent control version");
                continue;
            }
            // One task is counted for each strategy request sent. Both the response and the error
            // callback post LOAD_STRATEGY_INFO_SUCCESS, but a null response list posts nothing.
            mLoadingTask++;
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "startLoadStrategyInfo -> requestQueryStrategy traceId:" + traceId);
            mStrategyRequestClient.requestQueryAllStrategy(bindAccountInfo.getBindUserId(), traceId, mOnGetStrategy);
        }
    }

    /**
     * 开始设置帐号绑定信息
     */
    public void startLoadBindInfo() {
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "startLoadBindInfo -> requestMembersList traceId:" + traceId);
        // The result arrives in mOnMembersInterface, which replaces mBindAccountCache; nothing
        // else is loaded here.
        BindRequestClient.getInstance().requestMembersList(traceId, mOnMembersInterface);
    }

    /**
     * 获取缓存的帐号信息
     *
     * @return AccountInfo 帐号信息
     */
    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * 获取缓存的绑定帐号列表
     *
     * @return List<BindAccountInfo> 绑定的帐号列表
     */
    public List<BindAccountInfo> getBindAccountCache() {
        // Returns the live list, so clearLoginStatus empties any list a caller still holds from
        // this getter.
        return mBindAccountCache;
    }

    /**
     * 缓存帐号信息
     *
     * @param info 要存储的帐号信息
     */
    private void cacheAccountInfo(AccountInfo info) {
        // A null account is ignored and the previous account stays cached.
        if (info == null) {
            return;
        }
        Logger.info(TAG, "cacheAccountInfo -> parentId is " + info.getUserId());
        mAccountInfo = info;
    }

    /**
     * 缓存token，在token不为空的情况下
     *
     * @param token 华为pushToken
     */
    private void cacheToken(String token) {
        // An empty token never overwrites a token cached earlier.
        if (!TextUtils.isEmpty(token)) {
            mToken = token;
        }
    }

    /**
     * 是否可以注册pushToken，即是否已经完成正常的登录流程
     *
     * @return true 可以注册推送token
     *         false 不可注册推送token
     */
    private boolean canRegisterPushToken() {
        // BEGIN_REGISTER counts as well, so a forced re-registration can also run while an earlier
        // registration is still pending.
        return (mStatus == Status.DONE) || (mStatus == Status.BEGIN_REGISTER);
    }

    /**
     * 检查app列表是否需要重新加载
     *
     * @param studentId 子女id
     */
    private void checkAppList(String studentId) {
        // The request is built before the check but sent only when the database reports that a
        // reload is needed.
        AppListRequestPdu requestAppListPdu = new AppListRequestPdu();
        requestAppListPdu.buildDefaultPdu();
        requestAppListPdu.setDstUserId(studentId);

        if (AppListDbHelper.getInstance().checkAppListNeedReLoad(studentId)) {
            mLoadingTask++;
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "requestAppList -> request app list traceId:" + traceId);
            requestAppListPdu.setTraceId(traceId);
            mStatisticsRequestClient.requestMembersAppList(requestAppListPdu, mOnGetAppList);
        } else {
            // When no reload is needed, the count is raised and the icons are loaded from stored
            // rows on a pool thread, not on the calling thread.
            MyThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mLoadingTask++;
                    loadAppIcon(studentId);
                }
            });
        }
    }

    /**
     * 向亲子后台注册推送token
     *
     * @param accessToken 华为pushToken
     * @param traceId traceId
     */
    private void http(String accessToken, String traceId) {
        // The result returns through RegisterTokenCallback, which holds this client;
        // onRegisterTokenResult is what clears mIsRegistering and moves mStatus on.
        BindRequestClient.getInstance().requestRegisterToken(accessToken, traceId, new RegisterTokenCallback(this));
    }

    private void loadAppIcon(String studentId){
        // The package-name map for the child is read from the database with the second argument
        // false; its keys are the list passed to the icon cache.
        Map<String, ?> info = AppListDbHelper.getInstance()
                .queryPkgNameMapByStudentId(studentId, false);
        // With no stored packages, the completion event is posted at once, so each load path posts
        // LOAD_APP_LIST_INFO_SUCCESS.
        if ((info == null) || info.isEmpty()) {
            EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_LIST_INFO_SUCCESS));
            return;
        }
        List<String> infoList = new ArrayList<>(info.keySet());
        // The event is posted from the listener's onFinishLoad, after the icon cache has loaded,
        // not when this method returns.
        AppListDbHelper.getInstance().initIconCache(infoList,
                new AppListDbHelper.TimePickerListener(new AppListDbHelper.OnLoadFinished() {
                    @Override
                    public void onFinishLoad() {
                        EventBusUtils.postSticky(new AccountLoadDateEvent(AccountLoadDateEvent.LOAD_APP_LIST_INFO_SUCCESS));
                    }
                }));
    }

    /**
     * 处理注册失败情况
     */
    private void onRegisterFail(int registerState) {
        // mStatus is left at BEGIN_REGISTER, so a later onGetToken or forced updateAccountInfo can
        // send the registration again; the result 7 is reported.
        EventBusUtils.postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.FAIL, mAccountInfo)
                .setErrorCode(registerState));
        reportLoginResult(7);
    }

    /**
     * 处理注册成功情况
     */
    private void onRegisterSuccess() {
        // DONE is set before the event is posted, so listeners that call isLogin see true as long
        // as an account is cached.
        mStatus = Status.DONE;
        EventBusUtils
                .postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.SUCCESS, mAccountInfo));
        reportLoginResult(0);
    }

    /**
     * 注册Token
     *
     * @param traceId traceId
     * @param isForce true 忽略重复注册检查，立即发送一次注册
     *                false 若正在注册且未超过时间窗口，则不发送
     */
    private void registerPushToken(String traceId, boolean isForce) {
        // The status becomes BEGIN_REGISTER even when the send is skipped below.
        mStatus = Status.BEGIN_REGISTER;
        // 同一时间最多只能进行一次注册
        if (mIsRegistering && (System.currentTimeMillis() - mLastRegisterTime < REGISTER_MAX_TIME)
                && !isForce) {
            Logger.warn(TAG, "registerPushToken -> repeat");
            return;
        }
        // mToken may still be null here if no non-empty token has been cached.
        http(mToken, traceId);
        mIsRegistering = true;
        mLastRegisterTime = System.currentTimeMillis();
    }

    private void requestAppUsage(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "requestAppUsage -> get null accountInfo");
            return;
        }
        StatisticsRequestPdu pdu = new StatisticsRequestPdu();
        StatReqPduBuilder.buildAppUsageStatType(pdu);
        // App usage is requested only with the seven-day granularity; phone usage in
        // requestUsageStat also asks for today.
        StatReqPduBuilder.buildSevenDayStatGran(pdu);
        pdu.setDstUserId(studentId);
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestAppUsage -> request appUsage data traceId:" + traceId);
        pdu.setTraceId(traceId);
        mLoadingTask++;
        mStatisticsRequestClient.requestMembersStatistics(pdu, mOnGetAppUsage);
    }

    private void requestUsageStat(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            Logger.error(TAG, "requestUsageStat -> get null accountInfo");
            return;
        }
        StatisticsRequestPdu pdu = new StatisticsRequestPdu();
        StatReqPduBuilder.buildPhoneUsageStatType(pdu);
        StatReqPduBuilder.buildToDayStatGran(pdu);
        pdu.setDstUserId(studentId);
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestUsageStat -> request Today traceId:" + traceId);
        pdu.setTraceId(traceId);
        mLoadingTask++;
        mStatisticsRequestClient.requestMembersStatistics(pdu, mOnGetPhoneUsage);

        // A second request with its own trace id asks for seven-day phone usage, so this method
        // raises mLoadingTask by 2 per child.
        StatisticsRequestPdu pdu1 = new StatisticsRequestPdu();
        StatReqPduBuilder.buildPhoneUsageStatType(pdu1);
        StatReqPduBuilder.buildSevenDayStatGran(pdu1);
        pdu1.setDstUserId(studentId);
        String traceId1 = TraceIdUtil.getTraceId();
        Logger.info(TAG, "requestUsageStat -> request seven day traceId:" + traceId1);
        pdu1.setTraceId(traceId1);
        mLoadingTask++;
        mStatisticsRequestClient.requestMembersStatistics(pdu1, mOnGetPhoneUsage);
    }

    /**
     * 根据推送token的注册结果，设置自己当前的状态
     *
     * @param registerState 注册结果码，0 表示成功
     * @return 始终为 true
     */
    public boolean onRegisterTokenResult(int registerState) {
        // Clearing the flag first lets the next registerPushToken send at once, whatever the time
        // window.
        mIsRegistering = false;
        if (registerState == 0) {
            Logger.debug(TAG, "registerToken success");
            onRegisterSuccess();
        } else {
            Logger.debug(TAG, "registerToken failed, errorCode=" + registerState);
            onRegisterFail(registerState);
        }
        // The return value does not depend on the result code.
        return true;
    }

    /**
     * 清除上一个绑定帐号的缓存信息，在帐号切换时
     */
    public void clearCachedUser() {
        // The in-memory id becomes empty, so getCacheUserId falls through to the preference, which
        // is cleared here too.
        mCacheSelectedChildUserId = "";
        SharedPreferencesUtils.setStringValue(GlobalContext.getContext(), "my_last_selected_account", "");
    }

    /**
     * 清除帐号登录缓存信息，在退出登录时
     */
    public void clearLoginStatus() {
        mAccountInfo = null;
        mStatus = Status.INIT;
        // The list is cleared in place; it can be null after the member error with code 200005.
        if (mBindAccountCache != null) {
            mBindAccountCache.clear();
        }
        clearCachedUser();
    }

    /**
     * 判断帐号信息是否变更，根据两个帐号信息
     *
     * @param info 对比的帐号信息
     * @return true 帐号信息已经改变
     *         false 帐号信息与当前缓存的帐号信息是一致的
     */
    public boolean isAccountChanged(AccountInfo info) {
        // A null argument counts as changed, while no cached account counts as unchanged. Example:
        // cached id "a" against "b" gives true; a cached account with a null id gives true for any
        // argument.
        if (info == null) {
            return true;
        }
        if (mAccountInfo == null) {
            return false;
        }
        String accountId = mAccountInfo.getUserId();
        return (accountId == null) || !accountId.equals(info.getUserId());
    }

    /**
     * 检查是否已经登录
     *
     * @return true 这个客户端已经登录
     *         false 这个客户端没有登录
     */
    public final boolean isLogin() {
        // Both parts are needed: an account can be cached before registration completes, and
        // clearLoginStatus resets both.
        return (mStatus == Status.DONE) && (mAccountInfo != null);
    }

    /**
     * 在获得华为pushToken时回调，此时只是获得了token，并没有向亲子后台注册这个token
     *
     * @param token 华为pushToken
     */
    public void onGetToken(String token) {
        Logger.debug(TAG, "onGetToken -> token get.");
        // The token is cached before the status checks, so a refreshed token is kept even when
        // already logged in.
        cacheToken(token);
        if (mStatus == Status.DONE) {
            Logger.debug(TAG, "onGetToken -> already login");
            return;
        }
        // A token arriving in INIT, ON_TOKEN or START_LOGIN restarts the account login. In
        // BEGIN_REGISTER, the registration is retried, subject to the 3000 ms window.
        if ((mStatus == Status.INIT) || (mStatus == Status.ON_TOKEN) || (mStatus == Status.START_LOGIN)) {
            startAccountLogin();
        } else if (mStatus == Status.BEGIN_REGISTER) {
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "onGetToken -> registerPushToken traceId:" + traceId);
            registerPushToken(traceId, false);
        } else {
            mStatus = Status.ON_TOKEN;
        }
    }

    /**
     * 在帐号登录成功之后
     *
     * @param accountInfo 登录成功获得的帐号信息
     */
    public void onLoginSuccess(AccountInfo accountInfo) {
        if (!isValidAccount(accountInfo)) {
            Logger.error(TAG, "onLoginSuccess -> get invalid account, mStatus=" + mStatus);
            return;
        }
        // The account is cached before the status checks, so a valid login replaces the cached
        // account even when already DONE or still INIT.
        cacheAccountInfo(accountInfo);
        if (mStatus == Status.DONE) {
            Logger.debug(TAG, "onLoginSuccess -> already login");
            return;
        }
        // In INIT, onGetToken has not yet started login, so this returns; when the token arrives,
        // onGetToken calls startAccountLogin again.
        if (mStatus == Status.INIT) {
            Logger.debug(TAG, "onLoginSuccess -> token not get yet");
            return;
        }
        // 强调在登录成功后，此时token已经是拿到了，此时应该进行是否是子女的检查
        // 先拿到帐号类型
        Logger.info(TAG, "onLoginSuccess - > begin getAgeRange");
        // Registration happens only inside this callback; a child account posts IS_CHILD and never
        // reaches registerPushToken, so mStatus does not reach DONE.
        mAccountHelper.getAgeRange(new HwAccountHelper.AccountAgeCallback() {
            @Override
            public void onAgeCallback(int accountType) {
                // 2 表示子女帐号
                if (accountType == 2) {
                    EventBusUtils.postSticky(new AccountLoginInfoEvent(AccountLoginInfoEvent.Status.IS_CHILD, mAccountInfo));
                    return;
                }
                String traceId = TraceIdUtil.getTraceId();
                Logger.info(TAG, "onAgeCallback -> registerPushToken traceId:" + traceId);
                registerPushToken(traceId, false);
            }
        });
    }

    /**
     * 上报登录结果
     *
     * @param result error code
     */
    public void reportLoginResult(int result) {
        // The result code is stored as a string under "result" in the default map and reported
        // with event id 201.
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("result", String.valueOf(result));
        ReporterUtils.report(201, params);
    }

    public void saveCacheUserId(String studentId) {
        // The id is kept in memory only; nothing here writes it to the preference that
        // getCacheUserId falls back on.
        mCacheSelectedChildUserId = studentId;
    }

    public String getCacheUserId() {
        // An empty in-memory id falls back to the stored "my_last_selected_account" preference.
        if (TextUtils.isEmpty(mCacheSelectedChildUserId)) {
            return SharedPreferencesUtils.getStringValue(GlobalContext.getContext(),
                    "my_last_selected_account");
        }
        return mCacheSelectedChildUserId;
    }

    public String getCacheUserName() {
        // The fallback reads the same preference key as getCacheUserId.
        if (TextUtils.isEmpty(mCacheSelectedChildUserName)) {
            return SharedPreferencesUtils.getStringValue(GlobalContext.getContext(),
                    "my_last_selected_account");
        }
        return mCacheSelectedChildUserName;
    }

    public void saveCacheUserName(String userName) {
        mCacheSelectedChildUserName = userName;
    }

    /**
     * 开始帐号登录
     */
    public void startAccountLogin() {
        // The status is set before the helper call, so a token that arrives during login restarts
        // it again through onGetToken.
        mStatus = Status.START_LOGIN;
        mAccountHelper.loginWithAuthByAidl();
    }

    /**
     * 获取正在执行的加载任务数
     *
     * @return 加载任务数
     */
    public int getLoadingTaskNum() {
        // The count can be read while increments from pool threads are still pending.
        return mLoadingTask;
    }

    /**
     * 判断帐号信息是否有效
     */
    private boolean isValidAccount(AccountInfo accountInfo) {
        return accountInfo != null;
    }

    public final void startLogin() {
        // Only requests the token; login itself starts when the token reaches onGetToken.
        PushTokenGetter.requestPushToken(GlobalContext.getContext());
    }

    public void updateAccountInfo(String nickName, String iconUrl) {
        // Both values must be non-null; a null for either one leaves the account unchanged.
        if ((nickName == null) || (iconUrl == null)) {
            Logger.warn(TAG, "updateAccountInfo -> para null.");
            return;
        }
        boolean isChanged = false;
        // With no cached account, nothing is changed or registered.
        if (mAccountInfo != null) {
            if (!nickName.equals(mAccountInfo.getNickName())) {
                mAccountInfo.setNickName(nickName);
                isChanged = true;
            }
            if (!iconUrl.equals(mAccountInfo.getIconUrl())) {
                mAccountInfo.setIconUrl(iconUrl);
                isChanged = true;
            }
        }
        // A change to either field forces a registration, even if one is still pending.
        if (isChanged && canRegisterPushToken()) {
            String traceId = TraceIdUtil.getTraceId();
            Logger.info(TAG, "updateAccountInfo -> registerPushToken traceId:" + traceId);
            registerPushToken(traceId, true);
        }
    }

    /**
     * 登录状态
     */
    enum Status {
        INIT,            // 初始状态
        ON_TOKEN,        // 在token获取到后的状态
        START_LOGIN,     // 开始登录后的状态

        // 开始注册push token的状态
        BEGIN_REGISTER,
        DONE;            // 登录完成状态
    }
}
