/*
 * Event pairing a list of GeoFenceInfo.Fence entries with the family user ID they belong to; both
 * are given to the constructor and can be replaced later through setters.
 */
package com.huawei.parentcontrol.parent.eventmanager;

import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

import java.util.List;

/**
 * GeoFenceListEvent
 */
public class GeoFenceListEvent extends BaseEvent {
    private List<GeoFenceInfo.Fence> mFenceList;
    private String mFamilyUserId;

    public GeoFenceListEvent(List<GeoFenceInfo.Fence> fenceList, String userId) {
        // Stores the caller's list reference, so later changes to that list are visible through
        // getFenceList.
        mFenceList = fenceList;
        mFamilyUserId = userId;
    }

    public String getFamilyUserId() {
        return mFamilyUserId;
    }

    public List<GeoFenceInfo.Fence> getFenceList() {
        return mFenceList;
    }

    public void setFamilyUserId(String userId) {
        mFamilyUserId = userId;
    }

    public void setFenceList(List<GeoFenceInfo.Fence> fenceList) {
        mFenceList = fenceList;
    }
}
