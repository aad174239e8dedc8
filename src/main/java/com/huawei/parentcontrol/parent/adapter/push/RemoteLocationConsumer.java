/*
 * Completes a remote location update. It ignores its argument, saves the held LocationData under
 * the device and child ids, and then posts a sticky RemotePositioningEvent with the child id,
 * coordinates and timestamp.
 */
package com.huawei.parentcontrol.parent.adapter.push;

import com.huawei.parentcontrol.parent.data.database.helper.LocationDataDbHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.eventbus.EventBusUtils;
import com.huawei.parentcontrol.parent.eventmanager.RemotePositioningEvent;
import com.huawei.parentcontrol.parent.tools.Logger;

import androidx.core.util.Consumer;

public final class RemoteLocationConsumer implements Consumer {
    public final double latitude;

    public final double longitude;

    public final LocationData location;

    public final long timestamp;

    public final String deviceId;

    public final String childId;

    public RemoteLocationConsumer(LocationData location, String deviceId, String childId, double latitude,
            double longitude, long timestamp) {
        this.location = location;
        this.deviceId = deviceId;
        this.childId = childId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    @Override
    public final void accept(Object obj) {
        // Fields are copied to locals. The Object passed to accept is never read, so null is
        // acceptable.
        LocationData location = this.location;
        String deviceId = this.deviceId;
        String childId = this.childId;
        double latitude = this.latitude;
        double longitude = this.longitude;
        long timestamp = this.timestamp;
        LocationDataDbHelper.getInstance().insertOrUpdate(location, deviceId, childId);
        Logger.debug("PushMessagePresenter", "publishLocation -> postSticky RemotePositioningEvent");
        // Coordinates become strings through String.valueOf; for example, 39.9 gives "39.9".
        // Sticky posting lets a subscriber that registers later still receive the latest position.
        EventBusUtils.postSticky(new RemotePositioningEvent(childId, String.valueOf(latitude),
                String.valueOf(longitude), timestamp));
    }
}
