/*
 * Static registry of the logic instances LogicManager drives. Each instance is created once, when
 * the class loads, and is keyed by a unique name.
 */
package com.huawei.parentcontrol.parent.logic;

import com.huawei.parentcontrol.parent.logic.policy.AlertLogic;
import com.huawei.parentcontrol.parent.logic.policy.LocationDataLogic;
import com.huawei.parentcontrol.parent.logic.policy.PositionPolicy;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 逻辑类别注册器：
 * 需要注册在注册器类内注册逻辑类别，实现集中管理。当某个逻辑类别没有注册时，则不会被调起
 * 开始运行
 */
public final class LogicRegister {
    private static final HashMap<String, AbsLogic> LOGIC_REGISTER_SET;

    static {
        // LinkedHashMap keeps insertion order, so LogicManager initializes and uninitializes
        // LocationDataLogic, AlertLogic and PositionPolicy in this order.
        LOGIC_REGISTER_SET = new LinkedHashMap<>();
        // 若需要新增逻辑处理，请在下面的语句内添加注册，其中需要包含
        // 唯一标识码及实现AbsLogic的类别处理对象
        LOGIC_REGISTER_SET.put("LocationDataLogic", new LocationDataLogic());
        LOGIC_REGISTER_SET.put("AlertLogic", new AlertLogic());
        LOGIC_REGISTER_SET.put("PositionPolicy", new PositionPolicy());
    }

    /**
     * Returns the live static map itself, so a change a caller makes is seen by every later
     * lookup.
     */
    public static HashMap<String, AbsLogic> getLogicSet() {
        return LOGIC_REGISTER_SET;
    }
}
