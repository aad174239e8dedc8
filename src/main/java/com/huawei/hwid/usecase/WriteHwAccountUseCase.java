/*
 * Persists accounts as a use case. The constructor fixes the context, the account list and an
 * overwrite flag. execute, reached through the UseCase base with a RequestValues holding one
 * account name, casts it and runs writeHwAccount. That method saves the named account through
 * UserAccountHelper, prepares accounts.xml, and writes the whole list into it with
 * AccountFileStore. An exception from the file write is logged as a warning and swallowed, so
 * callers get no failure signal.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.UserAccountHelper;
import com.huawei.hwid.storage.file.AccountFileStore;
import com.huawei.hwid.core.util.log.HwLog;
import com.huawei.hwid.core.util.FileHelper;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

public class WriteHwAccountUseCase extends UseCase {
    private Context context;
    private ArrayList<HwAccount> accounts;
    private boolean overwrite;

    /**
     * Parcelable request carrying only the account name; writeToParcel and the Parcel constructor
     * must write and read the same single string in the same order.
     */
    public static final class RequestValues extends UseCase.RequestValues {
        private String accountName;

        public static final Parcelable.Creator<RequestValues> CREATOR = new Parcelable.Creator<RequestValues>() {
            @Override
            public RequestValues createFromParcel(Parcel parcel) {
                return new RequestValues(parcel);
            }

            @Override
            public RequestValues[] newArray(int size) {
                return new RequestValues[size];
            }
        };

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.accountName);
        }

        protected RequestValues(Parcel in) {
            this.accountName = in.readString();
        }
    }

    public WriteHwAccountUseCase(final Context ctx, ArrayList<HwAccount> accounts, boolean overwrite) {
        this.context = ctx;
        this.accounts = accounts;
        this.overwrite = overwrite;
    }

    protected void writeHwAccount(RequestValues requestValues) {
        HwLog.info("WriteHwAccountUseCase", "writeHwAccount", true);
        // The account name is saved before the file is prepared, so it is stored even when the
        // later file write throws.
        UserAccountHelper.saveAccount(context, requestValues.accountName);
        FileHelper.prepareFile(context, "accounts.xml");
        try {
            AccountFileStore.writeAccounts(context, "accounts.xml", this.accounts, this.overwrite);
        } catch (Exception e) {
            HwLog.warn("WriteHwAccountUseCase", "Exception", true);
        }
    }

    @Override
    protected void execute(UseCase.RequestValues requestValues) {
        // The cast throws ClassCastException if a request of any other UseCase.RequestValues
        // subtype is passed in.
        writeHwAccount((RequestValues) requestValues);
    }
}
