/*
 * Deletes the locally stored account file and settings file when run through the UseCase
 * framework. Its RequestValues carries no data, and no result callback is invoked after the
 * deletions.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.utils.FileHelper;

public class ClearDataUseCase extends UseCase {
    private Context context;

    /**
     * An empty parcelable request: writeToParcel writes nothing and the Parcel constructor reads
     * nothing, so the two stay in step.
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

    public ClearDataUseCase(Context context) {
        this.context = context;
    }

    protected void clearData(RequestValues requestValues) {
        // This is the same file name ReadHwAccountUseCase reads its accounts from.
        FileHelper.deleteFile(this.context, "accounts.xml");
        FileHelper.deleteFile(this.context, "settings.properties");
    }

    @Override
    protected void executeUseCase(UseCase.RequestValues requestValues) {
        clearData((RequestValues) requestValues);
    }
}
