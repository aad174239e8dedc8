/*
 * Removes the SDK's stored accounts for this app in one case: the HwID app is installed, the SDK
 * has an account, and the system AccountManager has no account of type com.huawei.hwid. The
 * request carries no data, and no result callback is invoked.
 */
package com.huawei.hwid.usecase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.accounts.AccountStoreFactory;
import com.huawei.hwid.api.common.UserAccountHelper;
import com.huawei.hwid.core.utils.BaseUtil;
import com.huawei.hwid.core.utils.log.HwLog;

public class InitDataUseCase extends UseCase {
    private Context context;

    /**
     * An empty request: nothing is written to or read from the parcel.
     */
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
            public RequestValues fromParcel(Parcel in) {
                return new RequestValues(in);
            }

            @Override
            public RequestValues createFromParcel(Parcel in) {
                return fromParcel(in);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return newTypedArray(size);
            }

            public RequestValues[] newTypedArray(int size) {
                return new RequestValues[size];
            }
        };

        public RequestValues() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
        }

        protected RequestValues(Parcel in) {
        }
    }

    public InitDataUseCase(Context context) {
        this.context = context;
    }

    protected void clearAccountsIfNone(RequestValues requestValues) {
        // Both conditions must hold; otherwise nothing is checked or cleared.
        if (BaseUtil.isHwIdApkInstalled(this.context) && UserAccountHelper.hasSdkAccount(this.context)) {
            AccountManager mAccountManager = AccountManager.get(this.context);
            Account[] accounts = mAccountManager.getAccountsByType("com.huawei.hwid");
            // A null array and an empty one are treated alike. Clearing is scoped to this app's
            // package name.
            if (accounts == null || accounts.length == 0) {
                HwLog.info("initDataUseCase", "apk has no account, clear all sdk accounts", true);
                AccountStoreFactory.getStore(this.context).clearAccounts(this.context, this.context.getPackageName());
            }
        }
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        clearAccountsIfNone((RequestValues) requestValues);
    }
}
