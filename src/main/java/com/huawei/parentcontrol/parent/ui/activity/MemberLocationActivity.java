package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.helper.HistoryLocationDBHelper;
import com.huawei.parentcontrol.parent.data.location.LocationData;
import com.huawei.parentcontrol.parent.logic.client.LocationRequestClient;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.display.ToastUtils;

/**
 * One member of the location screen: name, icon and last known place. Going back hands the
 * member's place to the location screen (RESULT_OK); removing the member unlinks the account and
 * answers 1000 with the member's id and name.
 */
public class MemberLocationActivity extends Activity {
    private static final int RESULT_DELETE_MEMBER = 1000;

    private String mUserId;

    private String mUserName;

    private Bitmap mIcon;

    private LocationData mLocationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        mUserName = intent.getStringExtra("userName");
        mIcon = intent.getParcelableExtra("iconImage");
        mLocationData = HistoryLocationDBHelper.getInstance().getHisLocationByUsrID(this, mUserId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(this);
        if (mIcon != null) {
            icon.setImageBitmap(mIcon);
        } else {
            icon.setImageResource(R.drawable.ic_default_head_portrait);
        }
        TextView name = new TextView(this);
        name.setText(StringUtils.makeDisplayName(intent.getStringExtra("nickName"), mUserName));
        TextView address = new TextView(this);
        address.setText(mLocationData == null ? "" : mLocationData.getAddress());
        Button delete = new Button(this);
        delete.setText(R.string.delete_from_members_btn);
        delete.setOnClickListener(v -> deleteMember());
        root.addView(icon);
        root.addView(name);
        root.addView(address);
        root.addView(delete);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("userName", mUserName);
        data.putExtra("userId", mUserId);
        data.putExtra("simpleAddress", mLocationData == null ? "" : mLocationData.getAddress());
        data.putExtra("member_location_data", mLocationData);
        data.putExtra("member_bitmap", mIcon);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private void deleteMember() {
        LocationRequestClient.getInstance().requestUnbindAccount(mUserId, mUserName, (code, userId, userName) -> {
            runOnUiThread(() -> {
                if (code == 0) {
                    Intent data = new Intent();
                    data.putExtra("userId", userId);
                    data.putExtra("userName", userName);
                    setResult(RESULT_DELETE_MEMBER, data);
                    finish();
                } else {
                    ToastUtils.toastShortMsg(MemberLocationActivity.this, getString(R.string.unbind_fail_toast));
                }
            });
            return code == 0;
        });
    }
}
