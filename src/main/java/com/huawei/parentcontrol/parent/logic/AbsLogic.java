package com.huawei.parentcontrol.parent.logic;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 逻辑抽象骨架。
 * 该骨架负责所有的逻辑业务后台初始化、销毁等工作。
 */
public abstract class AbsLogic {
    private static final String TAG = "AbsLogic";

    /** 初始化标志位 */
    private boolean isInited = false;

    /** 全局上下文 */
    private Context mContext = null;

    /** 主线程消息句柄 */
    private Handler mHandler = null;

    /** 实际的运行支撑 */
    private Service mService = null;

    /**
     * 逻辑后台初始化接口
     * 所有业务后台初始化接口在类内调用
     * @param context 上下文
     * @param handler 主线程句柄
     * @see #init(Context, Handler)
     * @see #uninit()
     */
    protected abstract void init(Context context, Handler handler);

    /**
     * 逻辑后台销毁
     * 所有业务后台销毁在本接口内调用
     * @see #init(Context, Handler)
     * @see #uninit()
     */
    protected abstract void uninit();

    /**
     * 业务逻辑初始化接口
     * 保存上下文、句柄及运行支撑后调用子类的初始化
     * @param mContext 上下文
     * @param mHandler 主线程句柄
     * @param mService 实际的运行支撑
     * @see #initialize(Context, Handler, Service)
     */
    public void initialize(Context mContext, Handler mHandler, Service mService) {
        // All three arguments must be non-null; otherwise the call is ignored and the flag stays
        // false, so a later call with valid arguments can still initialize.
        if (mContext == null || mHandler == null || mService == null) {
            Logger.warn(TAG, "init ->> get NUll context.");
            return;
        }

        // The flag is set before init runs, so a second initialize, including one made from inside
        // init, is logged and dropped instead of running init twice.
        if (!isInited) {
            isInited = true;
            this.mContext = mContext;
            this.mHandler = mHandler;
            this.mService = mService;
            // The fields are assigned before init, so subclass code can already read getContext,
            // getHandler and getService while init runs.
            init(mContext, mHandler);
        } else {
            Logger.warn(TAG, "initialize ->> try to initialize logic already initilized.");
        }
    }

    /**
     * 业务逻辑去初始化接口
     * @see #uninitialize()
     */
    public void uninitialize() {
        if (isInited) {
            // The flag is cleared before uninit, so a nested uninitialize only logs; the fields
            // are cleared only after uninit returns, so uninit can still use the getters.
            isInited = false;
            uninit();
            this.clearData();
        } else {
            Logger.warn(TAG,
                    "uninitialize ->> try to uninitialize logic already uninitialized OR "
                            + "not initialized.");
        }

    }

    /**
     * 清空所有的数据。
     * 在逻辑后台销毁时也应该调用。
     * 清空上下文、清空handler及实际的运行支撑
     */
    protected void clearData() {
        // After this the getters return null until the next successful initialize.
        mContext = null;
        mHandler = null;
        mService = null;
    }

    /**
     * 获取全局上下文
     * @return {@link #mContext}.
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * 获取主线程句柄
     * @return {@link #mHandler}.
     */
    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * 获取实际的运行支撑
     * @return {@link #mService}.
     */
    protected Service getService() {
        return mService;
    }

}
