package com.huawei.parentcontrol.parent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.LoginStatusProvider;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * What the simulated phone holds for a run: the stand-in server the app is pointed at, the account
 * signed in on the sign-in stand-in, the mobile-services package, the network and the permissions.
 */
public final class Device {
    public static final String PARENT_ID = "parent-1";

    private Device() {
    }

    /** Starts the stand-in server and points the app's hosts at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        server.start();
        System.setProperty("parentcontrol.url.location_share_host", server.url());
        System.setProperty("parentcontrol.url.map_request", server.url() + "staticmap?");
        System.setProperty("parentcontrol.url.app_info", server.url() + "appinfo");
        System.setProperty("parentcontrol.url.tms_server_host", server.httpsUrl() + "tms");
        System.setProperty("parentcontrol.url.video_rating", server.httpsUrl() + "videorating");
        // The platform trusts the TLS listener's certificate (one for the process, so a socket
        // factory made earlier in the run trusts it as well).
        System.setProperty("javax.net.ssl.trustStore", StubServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    /** Signs an account in on the sign-in stand-in; ageRange "2" is a child's account. */
    public static void signIn(String userId, String ageRange) {
        Bundle account = new Bundle();
        account.putString("userId", userId);
        account.putString("accountName", userId + "@example.org");
        account.putString("nickName", "Parent " + userId);
        account.putString("authToken", "token-" + userId);
        account.putString("ageRange", ageRange);
        account.putString("deviceId", "device-" + userId);
        account.putString("deviceType", "0");
        CloudAccount.setSignedInAccount(new CloudAccount(account));
    }

    /** Installs the mobile-services package with the given version. */
    public static void installMobileServices(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * A phone as the app expects it: server, signed-in parent, current services, network, permissions,
     * the account app's login-status provider.
     */
    public static StubServer ready() throws Exception {
        StubServer server = startServer();
        signIn(PARENT_ID, "0");
        installMobileServices(30000000);
        setNetwork(true);
        grantPermissions();
        // the account app, whose provider tells whether an account is signed in
        Robolectric.setupContentProvider(LoginStatusProvider.class, LoginStatusProvider.AUTHORITY);
        return server;
    }

    /** The state the login leaves: the parent's account handed to the login client. */
    public static void loggedIn() {
        AccountInfo account = new AccountInfo();
        account.setUserId(PARENT_ID);
        account.setUserName("parent@example.org");
        account.setServiceToken("token-1");
        account.setDeviceId("parent-device");
        AccountLoginClient.getInstance().onLoginSuccess(account);
    }

    /**
     * The app's own login from none (an earlier test's may still be in the process-wide client): push
     * token, sign-in and the token's registration answered by the stand-in server.
     */
    public static void logIn() {
        AccountLoginClient.getInstance().clearLoginStatus();
        AccountLoginClient.getInstance().startLogin();
        settle();
    }

    /** Signs the phone out and drops the process's login client, as the next run's new process has none. */
    public static void signOut() throws ReflectiveOperationException {
        CloudAccount.setSignedInAccount(null);
        Field instance = AccountLoginClient.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Stops the server and leaves no signed-in account or server address to the next test class. */
    public static void leave(StubServer server) {
        server.stop();
        CloudAccount.setSignedInAccount(null);
        AccountLoginClient.getInstance().clearLoginStatus();
        for (String host : new String[] {"location_share_host", "map_request", "app_info", "tms_server_host",
                "video_rating"}) {
            System.clearProperty("parentcontrol.url." + host);
        }
    }

    /** Runs what is queued on the main thread, waiting a little for the pool threads' answers. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
