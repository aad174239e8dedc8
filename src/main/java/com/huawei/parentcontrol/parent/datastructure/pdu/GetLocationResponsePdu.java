/*
 * Carries the reply to a location query: the inherited result code and trace ID, plus a
 * Gson-mapped list of location entries. The constructor takes the result code directly, so a reply
 * can be built with only a code while the list stays null.
 */
package com.huawei.parentcontrol.parent.datastructure.pdu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.parentcontrol.parent.datastructure.LocationsInfo;

import java.util.List;

/**
 * 获取定位响应pdu
 *
 */
public class GetLocationResponsePdu extends BaseResponsePdu {
    /**
     * 定位信息列表
     */
    @SerializedName("locations")
    @Expose
    private List<LocationsInfo> mLocations;

    public GetLocationResponsePdu(int returnCode) {
        setResultCode(returnCode);
    }

    public List<LocationsInfo> getLocations() {
        return mLocations;
    }

    public void setLocations(List<LocationsInfo> locations) {
        mLocations = locations;
    }

    @Override
    public String toDataMaskString() {
        StringBuilder data = new StringBuilder(super.toDataMaskString());
        if (mLocations != null) {
            for (LocationsInfo location : mLocations) {
                String childLocation = location.toDataMaskString();
                // 只拼接长度不超过上限的定位信息
                if ((data.length() <= 1024) && (childLocation.length() <= 1024)) {
                    data.append(location.toDataMaskString());
                }
            }
        }
        return data.toString();
    }

    @Override
    public String toString() {
        StringBuilder sbData = new StringBuilder("locations: ").append(mLocations);
        return sbData.toString();
    }

}
