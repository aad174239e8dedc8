package com.huawei.parentcontrol.parent.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.display.ToastUtils;

/**
 * 网络状态工具类
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {
    }

    /**
     * 网络是否已连接
     *
     * @param context 上下文
     * @return 已连接返回true
     */
    public static boolean isNetworkConnect(Context context) {
        if (context == null) {
            Logger.error(TAG, "isNetworkConnect -> context is null");
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络未连接时弹出提示
     *
     * @param context 上下文
     * @return 已连接返回true
     */
    public static boolean checkNetworkConnectWithToast(Context context) {
        boolean isConnected = isNetworkConnect(context);
        if (!isConnected && context != null) {
            ToastUtils.toastShortMsg(context, context.getString(R.string.alert_network_not_available));
        }
        return isConnected;
    }
}
