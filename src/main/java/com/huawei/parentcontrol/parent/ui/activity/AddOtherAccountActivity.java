/*
 * Shows the child account already bound (nickname, device name with online or offline state, and
 * avatar) and a button that opens the camera permission check screen to bind another account.
 * onCreate needs a non-empty "intent_user_id" extra; without it the screen finishes at once.
 * initData then reads that id's bind record from the database helper and writes into the views
 * that initView looks up, so those views must be found before initData runs.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.StringUtils;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.SafeIntent;

/**
 * 添加其他帐号页面
 *
 */
public class AddOtherAccountActivity extends SimpleBaseActivity {
    private static final String TAG = "AddOtherAccountActivity";

    // 最大的设备名长度
    private final int MAX_DATA = 96;

    // 预估的缓存数据
    private static final int EXPECTED_BUFFER_DATA = 128;

    // 上下文
    private Context mContext;

    // 添加另一个帐号按钮对象
    private Button mAddOtherAccountBtn;

    // 学生ID
    private String mStudentId;

    // 设备昵称对象
    private TextView mNickNameTextView;

    // 设备信息对象
    private TextView mStateTextView;

    // 设备图标对象
    private ImageView mIconImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = AddOtherAccountActivity.this;
        Intent intent = getIntent();
        // A missing intent or an empty id finishes the activity without loading any data or
        // sending the 218 report.
        if (intent == null || TextUtils.isEmpty(SafeIntent.getStringExtra(intent,
                        "intent_user_id"))) {
            Logger.error(TAG, "intent or extra studentId null.");
            finish();
        } else {
            mStudentId = SafeIntent.getStringExtra(intent, "intent_user_id");
            ReporterUtils.report(218);
            initData();
        }
    }

    private void initData() {
        BindAccountDbHelper dbHelper = BindAccountDbHelper.getInstance();
        // 根据UID查询绑定的信息
        BindAccountInfo info = dbHelper.queryBindInfoByUid(mStudentId);
        // With no bind record, every view keeps what the layout gives it.
        if (info == null) {
            Logger.error(TAG, "initData -> null data");
            return;
        }
        // 设置昵称控件显示的内容
        String nickName = info.getNickName();
        // An empty nickname falls back to the user name after it goes through
        // StringUtils.handleUserAccount.
        if (TextUtils.isEmpty(nickName)) {
            nickName = StringUtils.handleUserAccount(info.getUserName());
        }
        mNickNameTextView.setText(nickName);
        String deviceName = info.getDeviceName();
        StringBuffer buffer = new StringBuffer(EXPECTED_BUFFER_DATA);
        // Device names of 96 characters or more are left out entirely rather than cut short. For
        // example, "Tablet" with status 1 gives "Tablet " followed by the care_state text.
        if (!TextUtils.isEmpty(deviceName) && deviceName.length() < MAX_DATA) {
            buffer.append(deviceName);
            // 空格用于区分设备名和手机状态
            buffer.append(" ");
        }
        // When the app version is exactly "default", no state is added at all. Otherwise status 0
        // or 1 shows care_state and any other value shows care_offline.
        boolean cardVersion = "default".equals(info.getAppVersion());
        int status = info.getBindStatus();
        // 非默认版本时追加在线或离线状态
        if (!cardVersion) {
            if (status == 0 || status == 1) {
                buffer.append(mContext.getString(R.string.care_state));
            } else {
                buffer.append(mContext.getString(R.string.care_offline));
            }
        }
        String deviceInfo = buffer.toString();
        if (!TextUtils.isEmpty(deviceInfo)) {
            mStateTextView.setText(deviceInfo);
            mStateTextView.setVisibility(View.VISIBLE);
        } else {
            // Invisible rather than gone, so the empty state line still keeps its space in the
            // layout.
            mStateTextView.setVisibility(View.INVISIBLE);
        }
        // The stored icon bytes are turned into a bitmap and drawn with the boundary color around
        // the avatar.
        Bitmap bitmap = CommonUtils.bytes2Bitmap(info.getIcon());
        // 设置图片控件显示的内容
        CommonUtils.drawHeaderBoundary(mContext, mIconImageView, bitmap, R.color.boundary_color);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(219);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_add_other_account);
        // 设备图标对象
        mIconImageView = findViewById(R.id.iv_add_icon);
        // 设备昵称对象
        mNickNameTextView = findViewById(R.id.iv_add_nick_name);
        // 设备状态对象
        mStateTextView = findViewById(R.id.iv_add_state);
        // 初始化控件
        mAddOtherAccountBtn = findViewById(R.id.add_new_bind);
        mAddOtherAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts the camera permission check screen and sends report code 111.
                Intent intent = new Intent(AddOtherAccountActivity.this,
                        CheckCameraPermissionActivity.class);
                startActivity(intent);
                ReporterUtils.report(AddOtherAccountActivity.this, 111);
            }
        });
    }
}
