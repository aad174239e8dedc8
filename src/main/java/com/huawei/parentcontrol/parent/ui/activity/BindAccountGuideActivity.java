package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * Guide to linking a child's account: tells what linking gives and leads on to adding the account.
 */
public class BindAccountGuideActivity extends SimpleBaseActivity {
    private static final String TAG = "BindAccountGuideActivity";

    @Override
    public void initView() {
        setContentView(R.layout.activity_bind_account_guide);
        setTitle(R.string.add_student_account_title);
        findViewById(R.id.bind_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddAccount();
                finish();
            }
        });
    }

    /**
     * As the menu does: with a child already linked the add screen opens for that child; with none,
     * the scan that links the first child starts at once.
     */
    private void startAddAccount() {
        String parentId = null;
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            parentId = accountInfo.getUserId();
        }
        List<BindAccountInfo> children = BindAccountDbHelper.getInstance().queryStudentBindInfoByUid(parentId);
        Intent intent;
        if (children.isEmpty()) {
            Logger.info(TAG, "startAddAccount -> no child linked, start scan");
            intent = new Intent(this, CheckCameraPermissionActivity.class);
        } else {
            intent = new Intent(this, AddOtherAccountActivity.class);
            intent.putExtra("intent_user_id", children.get(0).getBindUserId());
        }
        startActivity(intent);
    }
}
