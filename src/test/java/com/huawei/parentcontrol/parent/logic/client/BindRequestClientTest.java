/*
 * Runs BindRequestClient.requestMembersList against a StubServer started for each test. The
 * server's URL reaches the client through the parentcontrol.url.location_share_host system
 * property. setUp sets the application context and signs a parent in before any request, and
 * tearDown stops the server and clears the property. The request helper turns the asynchronous
 * callback into a blocking call with a latch and records either the member list or the error code.
 */
package com.huawei.parentcontrol.parent.logic.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.datastructure.StudentInfo;
import android.app.Application;

import com.huawei.parentcontrol.parent.environment.Environment;
import com.huawei.parentcontrol.parent.interfaces.IOnMembersInterface;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The bound children's list, asked through BindRequestClient and BindRequestAgent of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BindRequestClientTest {
    private static final String PARENT_ID = "parent-1";

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // What ParentApplication.onCreate does.
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.setContext(app);
        Environment.setAppContext(app);

        mServer = new StubServer();
        mServer.start();
        // The host must point at this run's server before any request. tearDown clears it so a
        // later test does not reach a stopped server.
        System.setProperty("parentcontrol.url.location_share_host", mServer.url());

        // The account the login flow hands over once the user signed in.
        Device.loggedIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("parentcontrol.url.location_share_host");
    }

    @Test
    public void membersListCarriesTheBoundChild() throws Exception {
        // The role argument is left empty so the test can check that the agent fills it.
        mServer.addUser("child-1", "kid@example.org", "Kid", "");
        mServer.bind(PARENT_ID, "child-1");

        Answer answer = request();

        // Exactly one member is expected because only child-1 is bound to PARENT_ID.
        assertEquals(1, answer.mMembers.size());
        StudentInfo child = answer.mMembers.get(0);
        assertEquals("child-1", child.getUserId());
        assertEquals("Kid", child.getExtendInfo().getNickName());
        // The agent fills in the role the server left empty.
        assertEquals("child", child.getExtendInfo().getUserRole());
    }

    @Test
    public void nonZeroResultCodeReachesOnError() throws Exception {
        // The 401 is set on getBindStudentInfo.do and must arrive unchanged through onError.
        mServer.setResultCode("getBindStudentInfo.do", 401);

        // Integer.valueOf makes this an object comparison. mError stays null if onMembers answered
        // instead.
        assertEquals(Integer.valueOf(401), request().mError);
    }

    private Answer request() throws InterruptedException {
        final Answer answer = new Answer();
        // A count of one means whichever callback arrives first releases the waiting test thread.
        final CountDownLatch done = new CountDownLatch(1);
        BindRequestClient.getInstance().requestMembersList("trace-1", new IOnMembersInterface() {
            @Override
            public void onError(int responseCode) {
                answer.mError = responseCode;
                done.countDown();
            }

            @Override
            public void onMembers(List<StudentInfo> members) {
                answer.mMembers.addAll(members);
                done.countDown();
            }
        });
        // await returns false after 20 seconds with no callback, so the test fails with "no
        // answer" instead of hanging.
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return answer;
    }

    /**
     * Written on the callback thread and read after await. countDown happens-before await returns,
     * so the test sees those writes.
     */
    private static final class Answer {
        private final List<StudentInfo> mMembers = new ArrayList<>();
        private Integer mError;
    }
}
