/*
 * Carries an AccountInfo for account-change notifications; the value is set once in the
 * constructor and read back unchanged through getAccountInfo.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;

/**
 * 账号信息变化事件
 */
public class AccountChangedEvent extends BaseEvent {
    private AccountInfo accountInfo;

    public AccountChangedEvent(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

}
