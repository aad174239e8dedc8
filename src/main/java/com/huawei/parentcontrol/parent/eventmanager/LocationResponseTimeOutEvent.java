/*
 * Marker event with no payload; getString and toString both return the class name as a fixed
 * String.
 */
package com.huawei.parentcontrol.parent.eventmanager;

/**
 * LocationResponseTimeOutEvent
 */

public class LocationResponseTimeOutEvent extends BaseEvent {
    private String mName = "LocationResponseTimeOutEvent";

    public String getString() {
        return mName;
    }

    @Override
    public String toString() {
        return "LocationResponseTimeOutEvent";
    }
}
