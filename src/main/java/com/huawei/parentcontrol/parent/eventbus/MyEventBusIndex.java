/*
 * Gives EventBus a ready-made table from each listed presenter class to its subscriber methods, so
 * registering one of these classes looks its handlers up here instead of scanning its methods
 * reflectively. Each entry records a method name, its event type, delivery thread, priority and
 * sticky flag. The table is filled once in the static block below and afterwards only read through
 * getSubscriberInfo.
 */
package com.huawei.parentcontrol.parent.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Handlers with this priority get an event before priority-0 subscribers to the same event on
     * the same thread; for example HwAccountLoginPresenter.onLoginCallback runs before
     * AccountAutoCheckPresenter.loginCallback for one AccountLoginInfoEvent.
     */
    private static final int PRIORITY_100 = 100;
    /** Subscriber method name shared by several presenters. */
    private static final String METHOD_LOAD_SUCCESS = "loadSuccess";
    /**
     * Keyed by the exact subscriber class; written only during class initialization, which the JVM
     * finishes before any method here can run, and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also consult superclass entries, and the three-argument
        // SubscriberMethodInfo form means priority 0 and not sticky. Names are matched to public
        // presenter methods at registration, so renaming a handler without updating its string
        // makes registration fail.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.AppUsageDetailPresenter.class,
                true, new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo(METHOD_LOAD_SUCCESS, com.huawei.parentcontrol.parent.eventmanager.AppUsageDetailEvent.class, ThreadMode.MAIN),
                }));

        // POSTING runs onToken on whatever thread posted the event, and sticky means a presenter
        // registering after a token was sent with postSticky still receives the latest one at
        // once.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.adapter.push.PushTokenPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onToken", com.huawei.parentcontrol.parent.adapter.push.PushTokenEvent.class, ThreadMode.POSTING, PRIORITY_100, true),
        }));

        // Only the response handler is sticky, so a bind response posted stickily before the
        // presenter registers is replayed, while a bind error posted then is missed.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.BindingPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onRequestBindError", com.huawei.parentcontrol.parent.eventmanager.BindRequestErrorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBindResponseMessage", com.huawei.parentcontrol.parent.eventmanager.BandingResponseEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.TestPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo(METHOD_LOAD_SUCCESS, com.huawei.parentcontrol.parent.eventmanager.TestEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.UsageStatPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo(METHOD_LOAD_SUCCESS, com.huawei.parentcontrol.parent.eventmanager.UsageStatEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.AccountAutoCheckPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("loginCallback", com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent.class, ThreadMode.MAIN),
        }));

        // Some event types here have other subscribers too: RemotePositioningEvent reaches three
        // handlers in this table and StudentAccountInfoEvent two, all called with the same event
        // object.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.MainPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onGetUnusedAlertRule", com.huawei.parentcontrol.parent.eventmanager.UnusedAlertRuleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("bindSuccess", com.huawei.parentcontrol.parent.eventmanager.BindSuccessEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("statReportSuccess", com.huawei.parentcontrol.parent.eventmanager.StatRepResponseEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("unbindSuccess", com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onGetChildPosition", com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onStrategyGenerate", com.huawei.parentcontrol.parent.eventmanager.StrategyGenerateEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onDetailPosition", com.huawei.parentcontrol.parent.eventmanager.DetailPositionEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("onStudentState", com.huawei.parentcontrol.parent.eventmanager.QueryStudentStateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.adapter.push.PushMessagePresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPushMessage", com.huawei.parentcontrol.parent.adapter.push.PushMessageEvent.class, ThreadMode.POSTING, PRIORITY_100, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.RemotePositioningPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo(METHOD_LOAD_SUCCESS, com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.HwAccountLoginPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLoginCallback", com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent.class, ThreadMode.MAIN, PRIORITY_100, true),
                new SubscriberMethodInfo("onLoadDataCallBack", com.huawei.parentcontrol.parent.eventmanager.AccountLoadDateEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.AppUsagePresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo(METHOD_LOAD_SUCCESS, com.huawei.parentcontrol.parent.eventmanager.AppUsageEvent.class, ThreadMode.MAIN),
        }));

        // Not sticky, so a finish request reaches only presenters registered when it is posted and
        // is never replayed to one registered later.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.FinishAllActivityPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("needFinishCalled", com.huawei.parentcontrol.parent.eventmanager.FinishActivityEvent.class, ThreadMode.MAIN, PRIORITY_100, false),
        }));

        // onGetFenceList is the only non-sticky handler in this entry, so fence lists posted while
        // the presenter is unregistered are not delivered to it later.
        putIndex(new SimpleSubscriberInfo(com.huawei.parentcontrol.parent.presenter.GeoFencePresenter.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("loadLocationSuccess", com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onGetFenceList", com.huawei.parentcontrol.parent.eventmanager.GeoFenceListEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onGetUnBindSuccess", com.huawei.parentcontrol.parent.eventmanager.StudentAccountInfoEvent.class, ThreadMode.MAIN, 0, true),
        }));
    }

    /**
     * A second entry for the same class would replace the first, since the map keeps one value per
     * key.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result means this index has no entry for the class, and EventBus then finds that
        // class's handlers by reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
