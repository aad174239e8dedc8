/*
 * Hands push tokens to HmsPushMessageService.onNewToken and checks the outcome. A non-empty token
 * logs the app in and is registered with the StubServer for the parent. An empty token posts a
 * sticky AccountLoginInfoEvent with status FAIL. setUp lets the new AccountLoginClient finish its
 * own login and then clears it, so any login seen afterwards comes from the token.
 */
package com.huawei.parentcontrol.parent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.eventmanager.AccountLoginInfoEvent;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push token the push service hands over through onNewToken. */
@RunWith(RobolectricTestRunner.class)
public class HmsPushMessageServiceTest {
    private StubServer mServer;

    private AccountLoginClient mClient;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mClient = AccountLoginClient.getInstance();
        // A client made just now logs in on its own first; then the app is logged out.
        Device.settle();
        mClient.clearLoginStatus();
    }

    @After
    public void tearDown() {
        Device.leave(mServer);
    }

    @Test
    public void aNewTokenLogsInAndIsRegisteredWithTheServer() {
        Robolectric.setupService(HmsPushMessageService.class).onNewToken("token-new");
        // Registration and login run asynchronously, and settle lets them reach the server before
        // the checks.
        Device.settle();

        assertEquals("token-new", mServer.getPushToken(Device.PARENT_ID));
        assertTrue(mClient.isLogin());
    }

    @Test
    public void anEmptyTokenReportsAFailedLogin() {
        Robolectric.setupService(HmsPushMessageService.class).onNewToken("");

        // getStickyEvent returns the last event of that class posted as sticky, so the result can
        // be read after the call without registering a subscriber.
        assertEquals(AccountLoginInfoEvent.Status.FAIL,
                EventBus.getDefault().getStickyEvent(AccountLoginInfoEvent.class).getStatus());
    }
}
