/*
 * Turns a silent sign-in result into an integer age range and passes it to the optional
 * AccountAgeCallback. A missing or non-numeric value becomes GET_AGERANGE_FAIL (-2).
 */
package com.huawei.parentcontrol.parent.adapter.hwaccount;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Get account age result callback
 *
 */
public final class AgeRangeSuccessListener implements OnSuccessListener {
    public final HwAccountHelper.AccountAgeCallback callback;

    public AgeRangeSuccessListener(HwAccountHelper.AccountAgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        HwAccountHelper.AccountAgeCallback callback = this.callback;
        AuthAccount authAccount = (AuthAccount) obj;

        int ageRange;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text such as
            // "abc", so both cases end up in the catch block.
            ageRange = Integer.parseInt(authAccount.getAgeRange());
        } catch (NumberFormatException e) {
            Logger.error("HwAccountHelper", "getAgeRange fail by NumberFormatException", e);
            ageRange = HwAccountHelper.GET_AGERANGE_FAIL;
        }
        if (ageRange == HwAccountHelper.GET_AGERANGE_FAIL) {
            Logger.error("HwAccountHelper", "getAgeRange fail");
        }
        // The callback still runs on failure and then receives -2.
        if (callback != null) {
            callback.onAgeCallback(ageRange);
        }
    }
}
