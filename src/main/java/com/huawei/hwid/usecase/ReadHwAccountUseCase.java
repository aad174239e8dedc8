/*
 * Loads stored HwAccount entries from accounts.xml and hands them to the use case callback in a
 * Bundle. The refresh flag in the request is passed straight to AccountFileStore.readAccounts.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.accounts.store.AccountFileStore;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.utils.log.HwLog;

import java.util.ArrayList;

public class ReadHwAccountUseCase extends UseCase {
    private Context context;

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
        /**
         * Package-private so that readHwAccount can pass it to AccountFileStore.readAccounts.
         */
        boolean refresh;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Stored as one byte: 1 for true and 0 for false.
            dest.writeByte((byte) (this.refresh ? 1 : 0));
        }

        protected RequestValues(Parcel in) {
            boolean z = true;
            // Only a byte of exactly 1 reads back as true; any other value gives false.
            if (in.readByte() != (byte) 1) {
                z = false;
            }
            this.refresh = z;
        }

        public RequestValues(boolean refresh) {
            this.refresh = refresh;
        }
    }

    public ReadHwAccountUseCase(Context context) {
        this.context = context;
    }

    protected void readHwAccount(RequestValues requestValues) {
        HwLog.info("ReadHwAccountUseCase", "readHwAccount", true);
        ArrayList<HwAccount> accounts = AccountFileStore.readAccounts("accounts.xml", this.context, requestValues.refresh);
        Bundle bundle = new Bundle();
        // Whatever list the store returns is put under the key "account" unchanged.
        bundle.putParcelableArrayList("account", accounts);
        getUseCaseCallback().onSuccess(bundle);
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        readHwAccount((RequestValues) requestValues);
    }
}
