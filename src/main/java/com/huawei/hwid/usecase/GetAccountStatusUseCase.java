/*
 * Reads the account status from another app's content provider and reports it as a Bundle through
 * the use case callback. executeUseCase casts the request and calls queryAccountStatus. That
 * method queries the fixed URI, takes the accountstatus column of the first row, and closes the
 * cursor on each exit path. Query failures are logged and leave the status null rather than
 * stopping the callback.
 */
package com.huawei.hwid.usecase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.utils.log.HwLog;

public class GetAccountStatusUseCase extends UseCase {
    private Context context;

    /**
     * Carries no data; writing to and reading from a parcel both do nothing.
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

    public GetAccountStatusUseCase(Context context) {
        this.context = context;
    }

    protected void queryAccountStatus(RequestValues requestValues) {
        HwLog.info("GetAccountStatusUseCase", "GetAccountStatusUseCase", true);
        Bundle bundle = new Bundle();
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/hwid_account_status");
        Cursor cursor = null;
        // Stays null when the cursor is null or empty or the query throws, and is then put into
        // the bundle as null.
        String accountStatus = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            // Only the first row is used; any further rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                accountStatus = cursor.getString(cursor.getColumnIndex("accountstatus"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            HwLog.error("GetAccountStatusUseCase", "RuntimeException", true);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e2) {
            HwLog.error("GetAccountStatusUseCase", "Exception", true);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The bundle key is the same as the provider's column name.
        bundle.putString("accountstatus", accountStatus);
        getUseCaseCallback().onSuccess(bundle);
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        queryAccountStatus((RequestValues) requestValues);
    }
}
