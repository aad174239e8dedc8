/*
 * Gates the scanner screen on camera permission. On Android M and later a denied camera permission
 * is requested first, and HmsScanActivity opens from onRequestPermissionsResult only if the
 * request is granted. On earlier versions, or when already granted, the scanner opens at once.
 * Either way this activity then finishes.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.VersionUtils;
import com.huawei.parentcontrol.parent.utils.PermissionsUtil;

import java.util.List;

/**
 * run hms activity with runtime permission for android M
 *
 */
public class CheckCameraPermissionActivity extends Activity {

    private static final String TAG = "CheckCameraPermissionActivity";

    private static final int PERMISSIONS_REQUEST_CAPTURE_CODE = 1;

    private void checkPermission() {
        if (VersionUtils.hasM()) {
            String[] permissions = new String[] {"android.permission.CAMERA"};
            List<String> deniedPermissions = PermissionsUtil.getDeniedPermissions(getApplicationContext(), permissions);
            // Returns while the permission prompt is open; onRequestPermissionsResult then decides
            // whether to start the scanner and finishes.
            if (deniedPermissions.size() > 0) {
                Logger.debug(TAG, "checkPermission -> requestPermissions begin.");
                requestPermissions((String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        PERMISSIONS_REQUEST_CAPTURE_CODE);
                return;
            }
        }
        startScan();
        finish();
    }

    private void startScan() {
        Intent intent = new Intent(this, HmsScanActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate -> begin.");
        super.onCreate(savedInstanceState);

        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CAPTURE_CODE) {
            // An empty result array, as when the request is cancelled, opens no scanner.
            if (grantResults != null && grantResults.length > 0) {
                if (PermissionsUtil.allGranted(grantResults)) {
                    startScan();
                }
            }
            // RESULT_OK is set even when permission was refused.
            setResult(RESULT_OK);
            finish();
        }
    }
}
