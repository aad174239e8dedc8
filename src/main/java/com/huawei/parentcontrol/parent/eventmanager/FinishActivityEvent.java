package com.huawei.parentcontrol.parent.eventmanager;

/**
 * FinishActivityEvent
 * 需要关闭的activity事件
 */
public class FinishActivityEvent extends BaseEvent {}
