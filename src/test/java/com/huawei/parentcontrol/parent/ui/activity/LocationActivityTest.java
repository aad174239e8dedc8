package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older location screen opens; with no account signed in its loader reports the failed login
 * and the screen offers to reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    @Test
    public void opensAndOffersReconnectWithoutLogin() {
        // what ParentApplication sets at start (the plain Application stands in for it here)
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_error_layout).getVisibility());
    }

    @Test
    public void offlineOpensWithTheNetworkBanner() {
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        Device.setNetwork(false);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_error_layout).getVisibility());
    }
}
