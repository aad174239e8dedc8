/*
 * Hands out named objects used only as monitors in synchronized blocks, so code working on the
 * same data, such as the black URL list, locks on one shared instance.
 */
package com.huawei.parentcontrol.parent.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局锁
 */
public class GlobalLock {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static Map<String, GlobalLock> sLocks = new HashMap<String, GlobalLock>();

    static {
        sLocks.put("availableDuration", GlobalLock.newLock());
        sLocks.put("appLimit", GlobalLock.newLock());
        sLocks.put("sleepTimes", GlobalLock.newLock());
        sLocks.put("blackUrls", GlobalLock.newLock());
        sLocks.put("switch", GlobalLock.newLock());
        sLocks.put("geoFence", GlobalLock.newLock());
        sLocks.put("eldersGeoFence", GlobalLock.newLock());
        sLocks.put("unusedAlert", GlobalLock.newLock());
    }

    private GlobalLock() {
    }

    /**
     * 获取锁
     *
     * @param key 唯一key
     * @return 锁
     */
    public static GlobalLock getLock(String key) {
        // Registered keys return the same instance on every call; any other key gets a new object
        // on each call, which no other caller shares.
        GlobalLock lock = sLocks.get(key);
        if (lock == null) {
            lock = newLock();
        }
        return lock;
    }

    private static GlobalLock newLock() {
        return new GlobalLock();
    }
}
