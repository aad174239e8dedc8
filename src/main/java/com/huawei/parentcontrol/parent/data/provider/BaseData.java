/*
 * Base for classes that watch one ContentProvider Uri and react when its data changes. A subclass
 * supplies the Uri and the change handler. init registers an observer for that Uri and its
 * descendants, and uninit removes it, so calls must be paired. Change callbacks are delivered on
 * the given Handler's thread.
 */
package com.huawei.parentcontrol.parent.data.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.huawei.parentcontrol.parent.tools.Logger;

public abstract class BaseData {
    private Handler mHandler = null;
    private Context mContext = null;
    private ContentObserver mContentObserver = null;

    public BaseData(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
        // The observer reads mHandler in its constructor, so mHandler must be assigned first.
        mContentObserver = new MContentObserver();
    }

    /**
     * 登记ContentObserver
     */
    public void init() {
        // getUri is called here rather than in the constructor, so the subclass fields it relies
        // on are already set.
        mContext.getContentResolver().registerContentObserver(getUri(), true, mContentObserver);
    }

    /**
     * 反登记ContentObserver
     */
    public void uninit() {
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * 返回相关ContentProvider的Uri
     */
    abstract Uri getUri();

    /**
     * ContentProvider数据发生变更
     */
    abstract void onProviderChange(boolean selfChange);

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * It is an inner class so it can reach the outer Handler and pass each change to the
     * subclass's onProviderChange.
     */
    class MContentObserver extends ContentObserver {
        public MContentObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.d("BaseData", "onChange() " + selfChange + " Uri: " + getUri());
            onProviderChange(selfChange);
        }
    }
}
