/*
 * View contract for geofence screens that refreshes, inserts or deletes fence cards, toggles the
 * new-fence button, tips and fence info, and shows a location. Cards to delete are picked by fence
 * name alone.
 */
package com.huawei.parentcontrol.parent.view;

import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.datastructure.GeoFenceInfo;

import java.util.List;

public interface IGeoFenceView extends IBaseView {
    void refreshAllFenceCard(List<GeoFenceInfo.Fence> fenceList);

    void backToHome();

    void hideNewFenceButton();

    void showNewFenceButton();

    void hideTip();

    void refreshCurrentFenceCard(GeoFenceInfo.Fence fence);

    /**
     * Warning and info tips both take an int tip value together with the fence name they concern.
     */
    void showWarningTip(int tip, String fenceName);

    void showInfoTip(int tip, String fenceName);

    void deleteFenceCard(String fenceName);

    void insertFenceCard(GeoFenceInfo.Fence fence);

    void showLocation(LocationData location);

    void hideFenceInfo();
}
