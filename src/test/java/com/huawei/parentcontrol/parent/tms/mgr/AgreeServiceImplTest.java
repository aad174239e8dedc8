/*
 * Drives AgreeServiceImpl's sign and unsign checks for the parent account against a StubServer. It
 * then reads back the JSON bodies the server captured and the local sign records. The first
 * captured request must carry an agreeing sign and the second a withdrawn one, so checkSign has to
 * run before checkUnSign. Device.settle after each call lets the background work finish before the
 * asserts read the server or the database.
 */
package com.huawei.parentcontrol.parent.tms.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.tms.SignRecordDbUtil;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's sign and unsign of the agreement go to the agreement host over TLS; the records are marked uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AgreeServiceImplTest {
    @Test
    public void signThenUnsignOfAUserReachTheAgreementHost() throws Exception {
        StubServer server = Device.ready();
        try {
            AgreeServiceImpl.getInstance().checkSign("token", Device.app(), Device.PARENT_ID);
            Device.settle();
            assertEquals(true, signInfo(server, 0).get("isAgree").getAsBoolean());
            assertEquals(10044, signInfo(server, 0).get("agrType").getAsInt());
            assertTrue(SignRecordDbUtil.queryByUserId(Device.app(), Device.PARENT_ID, true).get(0).isUploadResult());

            AgreeServiceImpl.getInstance().checkUnSign("token", Device.app(), Device.PARENT_ID);
            Device.settle();
            assertEquals(false, signInfo(server, 1).get("isAgree").getAsBoolean());
            assertTrue(SignRecordDbUtil.queryByUserId(Device.app(), Device.PARENT_ID, false).get(0).isUploadResult());
        } finally {
            Device.leave(server);
        }
    }

    /**
     * Parses the captured sign body at index request and returns the first entry of its signInfo
     * array; index 0 is the sign and 1 the unsign, in the order the test made the calls.
     */
    private static JsonObject signInfo(StubServer server, int request) {
        return JsonParser.parseString(server.getSignRequests().get(request)).getAsJsonObject()
                .getAsJsonArray("signInfo").get(0).getAsJsonObject();
    }
}
