package com.huawei.uikit.hwedittext.widget;

/**
 * Enum of the HwShapeMode
 */
public enum HwShapeMode {
    /**
     * The order matters: ordinals are the hwShapeMode attribute values.
     */
    BUBBLE,
    LINEAR
}
