/*
 * Lets an implementing object give a string form through toDataMaskString.
 */
package com.huawei.parentcontrol.parent.interfaces;

public interface IDataMask {
    String toDataMaskString();
}
