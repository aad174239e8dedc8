package com.huawei.parentcontrol.parent.interfaces;

/**
 * One unit of work built from an incoming intent.
 */
public interface IEventAction {
    /**
     * <br> 功能简述: 执行业务 <br> 功能详细描述: <br> 注意:
     */
    public void doAction();
}
