/*
 * Singleton root logic that starts and stops every registered logic. AbsLogic.initialize stores
 * the context, handler and service, then calls init here. init walks LogicRegister's map in
 * insertion order and initializes each entry with the same context and handler plus the service
 * saved on this manager. uninitialize walks the same map and tears each entry down. getLogicByName
 * returns a registered instance by its key.
 */
package com.huawei.parentcontrol.parent.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.Map.Entry;
import java.util.Set;

/**
 * 逻辑统一管理器：
 * 集中管理了多个与UI无关的逻辑功能，按注册器中的登记逐个初始化和销毁。
 * 该类单例实现，需要以{@link Context}为依赖
 */
public class LogicManager extends AbsLogic {
    private static final String TAG = "LogicManager";

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static LogicManager single = null;

    private LogicManager(Context context) {

    }

    /**
     * Only the first call builds the instance. Later calls return it whatever context they pass.
     */
    public static LogicManager getInstance(Context context) {
        if (single == null) {
            single = new LogicManager(context);
        }

        return single;
    }
    /**
     * Linear scan comparing keys with equals. Returns null for a null or empty name, or for a name
     * that is not registered.
     */
    public AbsLogic getLogicByName(String tarName) {
        if (tarName == null || TextUtils.isEmpty(tarName)) {
            Logger.error(TAG, "getLogicByName ->> get invalid parameter.");
            return null;
        }
        Set<Entry<String, AbsLogic>> logicSet = LogicRegister.getLogicSet().entrySet();
        for (Entry<String, AbsLogic> entry : logicSet) {
            if (tarName.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
    @Override
    protected void init(Context context, Handler handler) {
        Logger.debug(TAG, "init ->> begin.");
        Set<Entry<String, AbsLogic>> logicSet = LogicRegister.getLogicSet().entrySet();
        for (Entry<String, AbsLogic> entry : logicSet) {
            String logicName = entry.getKey();
            Logger.debug(TAG, "Add Logic ' " + logicName + " ' begin.");
            long start = System.currentTimeMillis();
            // getService() is already set here, because AbsLogic.initialize stores the service
            // before calling init.
            entry.getValue().initialize(context, handler, getService());
            long cost = System.currentTimeMillis() - start;
            Logger.debug(TAG, "Add Logic ' " + logicName + " ' end, cost " + cost);
        }
    }
    @Override
    protected void uninit() {
        Logger.debug(TAG, "uninit ->> begin.");
        Set<Entry<String, AbsLogic>> logicSet = LogicRegister.getLogicSet().entrySet();
        for (Entry<String, AbsLogic> entry : logicSet) {
            // AbsLogic.uninitialize calls this before clearData, so the children are torn down
            // while the manager still holds its context.
            entry.getValue().uninitialize();
        }
    }
}
