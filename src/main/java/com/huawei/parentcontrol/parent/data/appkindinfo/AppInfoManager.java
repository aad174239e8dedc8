/*
 * Fetches an app's icon for a package name on a MyThreadPool thread: it builds a request from the
 * configured app info URL, reads the JSON answer through HttpClient, takes the icon address out of
 * it, downloads and decodes the picture, and hands a BitmapDrawable to the callback. Each failing
 * stage reports its own ERROR_ code through onError and stops there. Bad input is answered at once
 * on the caller's thread instead of the pool. The singleton keeps no state of its own between
 * requests.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.data.appkindinfo.http.HttpClient;
import com.huawei.parentcontrol.parent.data.appkindinfo.http.HttpReq;
import com.huawei.parentcontrol.parent.interfaces.IOnGetAppIconUrl;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.utils.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 从应用信息服务查询应用图标: 先按包名取应用信息中的logo地址, 再下载图标.
 * 回调在后台线程执行, 无论成功与否最后都会调用onFinish.
 */
public class AppInfoManager {
    /**
     * 无法构造请求地址
     */
    public static final int ERROR_INVALID_REQUEST = 1;

    /**
     * 应用信息服务无应答
     */
    public static final int ERROR_NO_RESPONSE = 2;

    /**
     * 应答中没有图标地址
     */
    public static final int ERROR_NO_ICON_URL = 3;

    /**
     * 图标下载或解码失败
     */
    public static final int ERROR_LOAD_ICON = 4;

    private static final String TAG = "AppInfoManager";

    private static final String PARAM_PACKAGE_NAME = "pkgName";

    /**
     * Used for both the connect and the read timeout of the icon download, in milliseconds as
     * HttpURLConnection expects, so each may take up to 30 seconds.
     */
    private static final int ICON_TIMEOUT = 30000;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppInfoManager sInstance;

    private AppInfoManager() {
    }

    public static AppInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 查询应用图标
     *
     * @param pkgName 包名
     * @param callback 结果回调
     */
    public void requestAppInfoRemote(final String pkgName, final IOnGetAppIconUrl callback) {
        // With a null callback there is nobody to tell, so only the log line remains; with an
        // empty package name the callback gets onError and onFinish before this method returns.
        if (TextUtils.isEmpty(pkgName) || callback == null) {
            Logger.error(TAG, "requestAppInfoRemote -> get invalid params");
            if (callback != null) {
                callback.onError(ERROR_INVALID_REQUEST);
                callback.onFinish();
            }
            return;
        }
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAppIcon(pkgName, callback);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Every path calls exactly one of onError or onResponse and returns, unless an unchecked
     * exception escapes.
     */
    private void loadAppIcon(String pkgName, IOnGetAppIconUrl callback) {
        HttpReq request = buildRequest(pkgName);
        if (request == null) {
            callback.onError(ERROR_INVALID_REQUEST);
            return;
        }
        HttpClient client = new HttpClient(request);
        String json = client.run();
        if (TextUtils.isEmpty(json)) {
            Logger.warn(TAG, "loadAppIcon -> no response");
            callback.onError(ERROR_NO_RESPONSE);
            return;
        }
        String iconUrl = client.parseAppIcon(json);
        if (TextUtils.isEmpty(iconUrl)) {
            Logger.warn(TAG, "loadAppIcon -> no icon url");
            callback.onError(ERROR_NO_ICON_URL);
            return;
        }
        Bitmap icon = downloadIcon(iconUrl);
        if (icon == null) {
            callback.onError(ERROR_LOAD_ICON);
            return;
        }
        // Without a global context the drawable is still built, with null Resources, instead of
        // failing the request.
        Context context = GlobalContext.getContext();
        callback.onResponse(new BitmapDrawable(context == null ? null : context.getResources(), icon));
    }

    /**
     * Only the host, port and path of the configured URL are kept, so its scheme and any query in
     * it are dropped; the package name is added as the pkgName parameter.
     */
    private HttpReq buildRequest(String pkgName) {
        String appInfoUrl = UrlConfig.getAppInfoUrl();
        if (TextUtils.isEmpty(appInfoUrl)) {
            Logger.error(TAG, "buildRequest -> empty app info url");
            return null;
        }
        URL url;
        try {
            url = new URL(appInfoUrl);
        } catch (MalformedURLException e) {
            Logger.error(TAG, "buildRequest -> MalformedURLException");
            return null;
        }
        HttpReq request = new HttpReq();
        request.setHost(url.getHost(), false);
        // getPort gives -1 when the URL names no port, and then no port is set on the request.
        if (url.getPort() != -1) {
            request.setPort(url.getPort());
        }
        request.setFile(url.getPath(), false);
        request.addParam(PARAM_PACKAGE_NAME, pkgName, true);
        return request;
    }

    /**
     * Returns null on a non-200 answer, an I/O failure, a connection that is not HTTP (the
     * ClassCastException), or when BitmapFactory cannot decode the stream.
     */
    private Bitmap downloadIcon(String iconUrl) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(iconUrl).openConnection();
            connection.setConnectTimeout(ICON_TIMEOUT);
            connection.setReadTimeout(ICON_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, "downloadIcon -> responseCode:" + connection.getResponseCode());
                return null;
            }
            inputStream = connection.getInputStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException | ClassCastException e) {
            Logger.error(TAG, "downloadIcon -> " + e.getClass().getSimpleName());
            return null;
        } finally {
            // The stream is closed before the connection is disconnected; the connection helper
            // skips null, which covers exits before anything was opened.
            CloseUtils.close(inputStream);
            CloseUtils.close(connection);
        }
    }
}
