package com.huawei.parentcontrol.parent.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.eventbus.EventBusActivity;
import com.huawei.parentcontrol.parent.presenter.AccountAutoCheckPresenter;
import com.huawei.parentcontrol.parent.presenter.FinishAllActivityPresenter;
import com.huawei.parentcontrol.parent.presenter.PermissionCheckPresenter;
import com.huawei.parentcontrol.parent.receiver.NetworkListenerReceiver;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.view.IPermissionCheckView;
import com.huawei.parentcontrol.parent.viewimpl.PermissionCheckView;

/**
 * Base of the app's screens: puts the screen's layout under a toolbar, finishes the screen when
 * all screens are asked to finish, and runs the checks a screen switches on: the signed-in
 * account, the location permission and the network.
 */
public abstract class BaseActivity extends EventBusActivity {
    private static final int MSG_NETWORK_CHANGE = 1;

    private static final int REQUEST_CHECK_PERMISSION = 1001;

    protected Toolbar mToolbar;

    protected View mBaseLayout;

    private FinishAllActivityPresenter mFinishAllActivityPresenter;

    private AccountAutoCheckPresenter mAccountAutoCheckPresenter;

    private IPermissionCheckView mPermissionCheckView;

    private NetworkListenerReceiver mNetworkListenerReceiver;

    private final Handler mNetworkHandler = new Handler(Looper.getMainLooper(), msg -> {
        onNetworkChange(NetworkUtil.isNetworkConnect(this));
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFinishAllActivityPresenter = new FinishAllActivityPresenter(this);
        mFinishAllActivityPresenter.register();
        if (isNeedCheckAccount()) {
            mAccountAutoCheckPresenter = new AccountAutoCheckPresenter(this);
            mAccountAutoCheckPresenter.register();
            mAccountAutoCheckPresenter.checkAccountStatus();
        }
        if (isNeedCheckPermission()) {
            mPermissionCheckView = new PermissionCheckView();
            new PermissionCheckPresenter(mPermissionCheckView).checkPermission(this);
            startActivityForResult(new Intent(this, CheckLocationPermissionActivity.class), REQUEST_CHECK_PERMISSION);
        }
        if (isNeedCheckNetWork()) {
            mNetworkListenerReceiver = new NetworkListenerReceiver(MSG_NETWORK_CHANGE);
            mNetworkListenerReceiver.registerBc(this, mNetworkHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_PERMISSION && resultCode != RESULT_OK && mPermissionCheckView != null) {
            mPermissionCheckView.onPermissionDenied(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mNetworkListenerReceiver != null) {
            mNetworkListenerReceiver.unRegisterReceiver();
        }
        if (mAccountAutoCheckPresenter != null) {
            mAccountAutoCheckPresenter.onDestroy();
        }
        mFinishAllActivityPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows the layout below the toolbar, then lets the screen set the toolbar up.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.activity_base);
        mBaseLayout = findViewById(R.id.base_layout);
        mToolbar = findViewById(R.id.base_toolbar);
        getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content), true);
        initToolbar();
        onLayoutSet();
    }

    /**
     * Shows the layout without the base toolbar, for screens that bring their own.
     */
    protected void setNoToolBarContentView(int layoutResId) {
        super.setContentView(layoutResId);
        mBaseLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        onLayoutSet();
    }

    /** The screen finds its network-error views as soon as its layout is set, before it shows data. */
    private void onLayoutSet() {
        if (isNeedCheckNetWork()) {
            initNetErrorView();
        }
    }

    /**
     * The toolbar is the action bar, showing the screen's title and a back arrow.
     */
    protected void initToolbar() {
        setActionBar(mToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new BaseBackClickListener(this));
    }

    /**
     * A toolbar whose navigation cancels the screen through the given listener.
     */
    protected void setCancelToolBar(View.OnClickListener listener) {
        setActionBar(mToolbar);
        mToolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        mToolbar.setNavigationOnClickListener(listener);
    }

    protected void setToolbarVisable(boolean isVisible) {
        if (mToolbar != null) {
            mToolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean isNeedCheckAccount() {
        return true;
    }

    protected boolean isNeedCheckPermission() {
        return true;
    }

    protected boolean isNeedCheckNetWork() {
        return true;
    }

    /**
     * Sets up the views a screen shows when the network is down; called when the layout is set.
     */
    protected void initNetErrorView() {
    }

    protected void onNetworkChange(boolean isConnect) {
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void reloadHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
