/*
 * Runs a location permission check with no UI of its own and hands the outcome back through its
 * activity result. onCreate finds which of the coarse and fine location permissions are still
 * denied; if none are, it finishes at once with RESULT_OK, otherwise it asks the system for them.
 * When the answer comes back, the result is set from the grant array, each permission in the lists
 * PermissionsUtil returns is reported as an event, and the activity finishes.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.PermissionsUtil;

import java.util.List;
import java.util.Map;

public class CheckLocationPermissionActivity extends Activity {
    private static final String TAG = "CheckLocationPermissionActivity";

    /**
     * 请求定位权限的requestCode
     */
    private static final int LOCATION_PERMISSIONS_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndRequestLocationPermission();
    }

    private void checkAndRequestLocationPermission() {
        String[] requiredPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> neededPermissions = PermissionsUtil.getDeniedPermissions(getApplicationContext(), requiredPermissions);

        // With any permission denied, a request dialog is shown and onRequestPermissionsResult
        // finishes the activity later.
        if (neededPermissions.size() > 0) {
            Logger.debug(TAG, "checkAndRequestLocationPermission -> requestPermissions begin.");
            String[] permissions = neededPermissions.toArray(new String[neededPermissions.size()]);
            requestPermissions(permissions, LOCATION_PERMISSIONS_REQUEST_CODE);
        } else {
            // Both permissions are already granted, so no event is reported and the caller gets
            // RESULT_OK at once.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSIONS_REQUEST_CODE) {
            // An empty or null grant array, as when the request is interrupted, counts as
            // RESULT_CANCELED.
            if (grantResults != null && grantResults.length > 0 && PermissionsUtil.allGranted(grantResults)) {
                    setResult(Activity.RESULT_OK);
            } else {
                    setResult(Activity.RESULT_CANCELED);
            }
            reportPermission();
            finish();
        }
    }

    private void reportPermission() {
        List<String> deniedList = PermissionsUtil.getDeniedPermissions(this);
        for (String permission : deniedList) {
            // Empty names are skipped so no event is reported without a permission name.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            reportPermission(permission, false);
            Logger.warn(TAG, permission + " false.");
        }
        List<String> grantedList = PermissionsUtil.getGrantedPermissions(this);
        for (String permission : grantedList) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            reportPermission(permission, true);
        }
    }

    private void reportPermission(String permissionName, boolean isGranted) {
        int eventId;
        // Granted permissions are reported as event 102, denied ones as event 103.
        if (isGranted) {
            eventId = 102;
        } else {
            eventId = 103;
        }
        Map<String, String> params = ReporterUtils.createDefaultMap();
        params.put("permissionName", permissionName);
        ReporterUtils.report(eventId, params);
    }
}
