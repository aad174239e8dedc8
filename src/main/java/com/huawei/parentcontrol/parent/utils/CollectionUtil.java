/*
 * Null-safe emptiness check in which a null collection counts as empty.
 */
package com.huawei.parentcontrol.parent.utils;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
