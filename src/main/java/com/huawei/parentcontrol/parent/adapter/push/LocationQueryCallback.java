/*
 * Fills the held LocationData with address details from a map query result, then signals
 * completion.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.interfaces.IAMapInstrument;
import com.huawei.parentcontrol.parent.tools.Logger;

import androidx.core.util.Consumer;

public final class LocationQueryCallback implements IAMapInstrument.QueryCallback {
    public final LocationData location;

    public final Consumer completion;

    public LocationQueryCallback(LocationData location, Consumer completion) {
        this.location = location;
        this.completion = completion;
    }

    @Override
    public final void onResult(Object obj) {
        LocationData location = this.location;
        Consumer completion = this.completion;
        LocationData locationData = (LocationData) obj;
        int errorCode = locationData.getErrorCode();
        Logger.info("PushMessagePresenter", "publishLocation error code:" + errorCode);
        // The AOI name, city, address, simple address and POI address are copied only when the
        // result's error code is 1000. Otherwise the held location keeps its earlier values.
        if (errorCode == 1000) {
            location.setAoiName(locationData.getAoiName());
            location.setCity(locationData.getCity());
            location.setAddress(locationData.getAddress());
            location.setSimpleAddress(locationData.getSimpleAddress());
            location.setPoiAddress(locationData.getPoiAddress());
        }
        // Completion runs for every result, with a null argument, whether or not any fields were
        // copied.
        completion.accept(null);
    }
}
