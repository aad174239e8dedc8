/*
 * Stand-in for the vendor sign-in service's user profile: the nick name and head picture URL of the
 * signed-in account, handed back in a Bundle under "userInfo".
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source.readString(), source.readString());
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private final String nickName;

    private final String headPictureURL;

    public UserInfo(String nickName, String headPictureURL) {
        this.nickName = nickName;
        this.headPictureURL = headPictureURL;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(headPictureURL);
    }
}
