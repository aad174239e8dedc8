/*
 * Tracks the app's activities through Application lifecycle callbacks once init registers the
 * single shared INST instance. Created activities stay in a list until they are destroyed. The
 * activity most recently created, started or resumed is remembered as the top one. A
 * started-minus-stopped counter tells whether the app is in the foreground. Pause and resume
 * events go out to listener lists, and finishAll empties the tracked list while finishing each
 * activity.
 */
package com.huawei.parentcontrol.parent.tms.mgr;

import android.app.Activity;
import android.app.Application;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity Manager
 */
public final class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    /**
     * The single shared instance; the private constructor stops any other from being made.
     */
    public static final ActivityMgr INST = new ActivityMgr();

    private static final String TAG = "ActivityMgr";

    /**
     * Resume listeners are walked through a copy on each event, so a listener may change this list
     * during notification without a ConcurrentModificationException.
     */
    private List<IActivityResumeCallback> resumeCallbacks = new ArrayList<>(0);

    private List<IActivityPauseCallback> pauseCallbacks = new ArrayList<>(0);

    /**
     * 存储顶层的activity
     */
    private Activity lastActivity;

    /**
     * Holds the activities created and not yet destroyed, in creation order; finishAll drains it.
     */
    private List<Activity> mActivities = new ArrayList<>(0);

    /**
     * 标记自己的应用有多少个activity
     */
    private int mForegroundActivityCount = 0;

    private ActivityMgr() {
    }

    /**
     * finish all activity
     */
    public void finishAll() {
        Iterator<Activity> activityIterator = mActivities.iterator();
        Activity activity;
        while (activityIterator.hasNext()) {
            activity = activityIterator.next();
            // The activity is removed through the iterator before finish, so a later
            // onActivityDestroyed finds nothing to remove and the list is only changed through the
            // iterator during this loop.
            activityIterator.remove();
            if (activity != null) {
                try {
                    activity.finish();
                } catch (BadParcelableException exception) {
                    // A failure while finishing one activity is logged, and the loop goes on with
                    // the rest.
                    Logger.error(TAG, "finishAll ->> exception : " + exception.getClass());
                } catch (RuntimeException exception) {
                    Logger.error(TAG, "finishAll ->> exception : " + exception.getClass());
                }
            }
        }
    }

    /**
     * init Application LifecycleCallbacks
     *
     * @param application application to register the callbacks on
     */
    public void init(Application application) {
        if (application == null) {
            return;
        }
        // Callbacks arrive only after this call, so activities created earlier are neither listed
        // nor counted.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 当前自己的应用是否在前台。有一个activity在就说明在前台。
     *
     * @return true if at least one activity is started
     */
    public boolean isAppForeground() {
        // Example: two activities started and then one stopped leaves the count at 1, so this
        // returns true.
        return mForegroundActivityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        mActivities.add(activity);
        lastActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        // The top reference is cleared only when that same activity is destroyed, so it is not
        // held past destroy.
        if (activity == lastActivity) {
            lastActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback callback : new ArrayList<>(pauseCallbacks)) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lastActivity = activity;
        for (IActivityResumeCallback callback : new ArrayList<>(resumeCallbacks)) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start adds one and each stop subtracts one.
        mForegroundActivityCount++;
        lastActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mForegroundActivityCount--;
    }
}
