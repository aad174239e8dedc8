package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;

import java.util.ArrayList;

/**
 * The parent types the child's account name to link; the name goes to AccountDetailActivity,
 * which looks the account up and sends the link request. The parent's own account and accounts
 * already linked are refused here. An error from an earlier try comes in intent_error_message.
 */
public class BindStudentAccountActivity extends Activity {
    private EditText mAccountEdit;

    private TextView mErrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_student_account_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView body = new TextView(this);
        body.setText(R.string.add_student_account_body);
        mAccountEdit = new EditText(this);
        mAccountEdit.setHint(R.string.student_account);
        mErrorText = new TextView(this);
        mErrorText.setTextColor(getColor(R.color.text_red));
        Button bindButton = new Button(this);
        bindButton.setText(R.string.bind_done);
        bindButton.setOnClickListener(v -> onClickBind());
        root.addView(body);
        root.addView(mAccountEdit);
        root.addView(mErrorText);
        root.addView(bindButton);
        setContentView(root);
        showError(getIntent().getStringExtra("intent_error_message"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showError(intent.getStringExtra("intent_error_message"));
    }

    private void onClickBind() {
        String account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        Intent intent = getIntent();
        ArrayList<String> boundNames = intent.getStringArrayListExtra("intent_bind_account_names");
        if (account.equals(intent.getStringExtra("intent_self_account_name"))) {
            showError(getString(R.string.same_account_tip));
        } else if (boundNames != null && boundNames.contains(account)) {
            showError(getString(R.string.bind_error_relation_existed));
        } else {
            showError(null);
            Intent bind = new Intent(this, AccountDetailActivity.class);
            bind.putExtra("intent_user_name", account);
            startActivity(bind);
        }
    }

    private void showError(String message) {
        mErrorText.setText(message == null ? "" : message);
    }
}
