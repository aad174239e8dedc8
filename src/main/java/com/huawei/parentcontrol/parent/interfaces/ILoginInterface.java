/*
 * Callback that receives a login result code and an account, and returns an AccountInfo.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.AccountInfo;

public interface ILoginInterface {

    AccountInfo onLogin(int result, AccountInfo account);
}
