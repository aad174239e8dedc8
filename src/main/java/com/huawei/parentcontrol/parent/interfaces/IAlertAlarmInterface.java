/*
 * Declares operations to set an alert, set the next one and cancel alerts, each returning a
 * boolean.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IAlertAlarmInterface {
    boolean cancelAlert(String str);
    boolean cancelAlert(int i, String str);
    boolean setAlert(int i);
    boolean setNextAlert(int i);
}
