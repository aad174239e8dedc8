/*
 * Test view contract that sets the displayed text from one string.
 */
package com.huawei.parentcontrol.parent.view;

public interface ITestView extends IBaseView {
    void setTextView(String textView);
}
