/*
 * Drives the account login screen. startLoginLogic starts the login, and onLoginCallback receives
 * the result from a sticky event. On success it loads bind info; when that arrives in
 * onLoadDataCallBack, card and strategy loads start and count down a task counter held by
 * AccountLoginClient. finishLoadingTasks leaves the screen once, while registered and after login
 * success, triggered by the counter reaching zero, by code -1 or by startCheckFinish. A child
 * account instead unbinds all students in the background and opens the child control screen.
 */
package com.huawei.parentcontrol.parent.presenter;

import android.os.Handler;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.ResposeBindStudentInfoPdu;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoadDateEvent;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.logic.agent.BindRequestAgent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;
import com.huawei.parentcontrol.parent.view.IHwAccountLoginView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HwAccountLoginPresenter extends BasePresenter {
    private static final String TAG = "HwAccountLoginPresenter";
    /**
     * Fixed wait before opening the child control screen, giving the background unbinding time to
     * run; the code does not wait for it to finish.
     */
    private static final int WAITING_UNBIND_TIME_MS = 2000;
    /**
     * Shortest time the progress display stays up before a failure message replaces it.
     */
    private static final int LOADING_MIN_TIME_MS = 1000;
    /**
     * Delay before the loading dialog appears during login, and before startCheckFinish forces a
     * finish check.
     */
    private static final int LOADING_MAX_TIME_MS = 3000;
    private IHwAccountLoginView mView;
    /**
     * Set once the next screen has started, so a later trigger cannot start it again.
     */
    private boolean mIsFinished = false;
    private boolean mIsRegister = false;
    private boolean mIsLoginSuccess = false;
    /**
     * Guards startLoadBindInfo, so repeated success callbacks request bind info only once.
     */
    private boolean mIsRequestData = false;
    private Handler mHandler = new Handler();
    /**
     * Posted when login starts and removed on success or failure, so the dialog appears only if
     * login takes longer than LOADING_MAX_TIME_MS.
     */
    private final Runnable mShowLoadingRunnable = () -> mView.showLoading();
    /**
     * 进度框开启时间
     */
    private long mShowProgressTime;

    public HwAccountLoginPresenter(IHwAccountLoginView view) {
        mView = view;
    }

    /**
     * 清除登陆态并且从启主界面
     */
    private void clearAndReload() {
        AccountLoginClient.getInstance().clearLoginStatus();
        mView.reloadHomeActivity();
        mView.finishActivity();
    }

    private void finishLoadingTasks() {
        Logger.info(TAG, "finishLoadingTasks");
        // All three conditions are needed: not finished yet, subscribed to events, and login
        // succeeded. A finish check that arrives before login success does nothing.
        if (mIsFinished || !mIsRegister || !mIsLoginSuccess) {
            return;
        }
        Logger.info(TAG, "finishLoadingTasks -> load success");
        mView.showSuccessMsg();
        // 获取成功，启动下一个界面
        mView.startNextActivity();
        mIsFinished = true;
        mView.finishActivity();
    }

    private void loadBindInfoSuccess() {
        Logger.info(TAG, "loadBindInfoSuccess -> load success");
        // These loads start only after bind info has loaded, that is, after code 0 arrives.
        AccountLoginClient.getInstance().startLoadCardInfo();
        AccountLoginClient.getInstance().startLoadStrategyInfo();
    }

    private void loginFail(final int errorCode) {
        Logger.info(TAG, "onLoginCallback -> login fail");
        mHandler.removeCallbacks(mShowLoadingRunnable);
        // 计算已消耗的时间。至少让进度框展示一秒钟时间
        long costTime = System.currentTimeMillis() - mShowProgressTime;
        if (costTime < LOADING_MIN_TIME_MS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.dismissLoading();
                    mView.showFailMsg(errorCode);
                }
            }, LOADING_MIN_TIME_MS - costTime);
        } else {
            mView.dismissLoading();
            mView.showFailMsg(errorCode);
        }
    }

    private void loginSuccess() {
        Logger.info(TAG, "onLoginCallback -> login success");
        // Cancels the delayed dialog if it has not appeared yet; dismissLoading covers the case
        // where it already has.
        mHandler.removeCallbacks(mShowLoadingRunnable);
        mView.dismissLoading();
        mIsLoginSuccess = true;
        // 开始主界面的请求
        if (!mIsRequestData) {
            AccountLoginClient.getInstance().startLoadBindInfo();
            mIsRequestData = true;
        }
    }

    private void onChildAccountLogin() {
        unbindAllStudent();
        // Clears every pending callback on mHandler, including the delayed dialog and any
        // startCheckFinish check, so only the child screen launch remains.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            mView.startChildLoginControlActivity();
        }, WAITING_UNBIND_TIME_MS);
    }

    /**
     * 解绑所有的子女
     */
    private void unbindAllStudent() {
        // Runs on the thread pool because the member and unbind requests are called synchronously
        // inside.
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    Logger.info(TAG, "unbindAllStudent -> parentAccountInfo is null");
                    return;
                }
                String traceId = TraceIdUtil.getTraceId();
                String parentUsrId = accountInfo.getUserId();
                BindRequestAgent agent = new BindRequestAgent();
                // One trace id is shared by the member query and every unbind call in this pass.
                ResposeBindStudentInfoPdu bindStudentInfoPdu = agent.requestMembers(traceId);
                if (bindStudentInfoPdu == null) {
                    Logger.info(TAG, "unbindAllStudent -> bindStudentInfoPdu is null");
                    return;
                }
                List<StudentInfo> studentInfoList = bindStudentInfoPdu.getStudentInfoList();
                if (studentInfoList == null) {
                    Logger.info(TAG, "unbindAllStudent -> studentInfoList is null");
                    return;
                }

                for (StudentInfo studentInfo : studentInfoList) {
                    String studentUsrId = studentInfo.getUserId();
                    // 判断请求是否成功，成功删除数据库，失败则不删除
                    int ret = agent.requestUnbindAccount(studentUsrId, traceId);
                    // Only a return of 0 deletes local data for that student and parent. Other
                    // results leave the data, and the loop moves on to the next student.
                    if (ret == 0) {
                        BindAccountDbHelper.getInstance().deleteBindAllDataByUid(GlobalContext.getContext(),
                            studentUsrId, parentUsrId);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes the delayed dialog, the finish check and the child-screen launch, so none of
        // them runs after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isNeedRegister() {
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoadDataCallBack(AccountLoadDateEvent dateEvent) {
        // A null event skips the switch but still clears the sticky copy below.
        if (dateEvent != null) {
            switch (dateEvent.getCode()) {
                // Code -1 tries to finish at once without touching the counter.
                case -1:
                    finishLoadingTasks();
                    break;
                case 0:
                    loadBindInfoSuccess();
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    // Each of codes 1 to 4 counts one load task as done; the screen tries to
                    // finish only when the count reaches 0.
                    AccountLoginClient.getInstance().finishOneLoadingTask();
                    Logger.info(TAG, "onLoadDataCallBack -> task num:"
                        + AccountLoginClient.getInstance().getLoadingTaskNum()
                        + ", code:" + dateEvent.getCode());
                    if (AccountLoginClient.getInstance().getLoadingTaskNum() == 0) {
                        finishLoadingTasks();
                    }
                    break;
                default:
                    Logger.error(TAG, "onLoadDataCallBack -> get unknown code:" + dateEvent.getCode());
                    break;
            }
        }
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBusUtils.removeStickyEvent(AccountLoadDateEvent.class);
    }

    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginCallback(AccountLoginInfoEvent loginInfo) {
        if (loginInfo == null) {
            Logger.error(TAG, "onLoginCallback event is null");
            return;
        }
        // Removed before branching so the same login result is not replayed to a later subscriber,
        // including on the child path.
        EventBusUtils.removeStickyEvent(AccountLoginInfoEvent.class);
        if (loginInfo.getStatus() == AccountLoginInfoEvent.Status.IS_CHILD) {
            // 如果登录的是子女账号，则解绑所有子女并启动子女登录控制界面
            Logger.error(TAG, "onLoginCallback -> account is child");
            onChildAccountLogin();
            return;
        }

        if (loginInfo.getStatus() == AccountLoginInfoEvent.Status.SUCCESS) {
            Logger.info(TAG, "onLoginCallback -> login success");
            if (loginInfo.getAccountInfo() == null) {
                Logger.error(TAG, "onLoginCallback -> accountInfo is null");
                clearAndReload();
                return;
            }
            // 如果账号发生变化，则清除数据重启主界面
            if (AccountLoginClient.getInstance().isAccountChanged(loginInfo.getAccountInfo())) {
                // An account different from the stored one clears the login and reloads the home
                // screen instead of continuing.
                clearAndReload();
            } else {
                loginSuccess();
            }
        } else {
            // Any status other than child or success counts as a failure with the event's error
            // code.
            loginFail(loginInfo.getErrorCode());
        }
    }

    @Override
    public void register() {
        Logger.debug(TAG, "register called");
        super.register();
        // Set after the superclass registration; finishLoadingTasks refuses to run while this is
        // false.
        mIsRegister = true;
    }

    /**
     * Safety net: after LOADING_MAX_TIME_MS it tries to finish even if the counter has not reached
     * 0, still subject to the checks in finishLoadingTasks.
     */
    public void startCheckFinish() {
        // 延迟检查加载任务是否已完成
        mHandler.postDelayed(() -> {
            finishLoadingTasks();
        }, LOADING_MAX_TIME_MS);
    }

    /**
     * Records the start time loginFail uses to keep the progress visible for at least
     * LOADING_MIN_TIME_MS. It then schedules the delayed dialog and starts the login.
     */
    public void startLoginLogic() {
        // 申请登陆状态开始获取数据
        mShowProgressTime = System.currentTimeMillis();
        mView.showLoadingImage();
        mHandler.postDelayed(mShowLoadingRunnable, LOADING_MAX_TIME_MS);
        AccountLoginClient.getInstance().startLogin();
    }

    @Override
    public void unregister() {
        Logger.debug(TAG, "unregister called");
        super.unregister();
        // Cleared so no finish can happen while unsubscribed.
        mIsRegister = false;
    }
}
