package com.huawei.parentcontrol.parent.utils;

import android.text.TextUtils;

import com.huawei.android.util.PatternsEx;
import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.data.database.helper.WebBlacklistDbHelper;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 浏览器工具
 */
public class BrowserUtils {
    /**
     * 允许添加最大数量
     */
    public static final int MAX_BLACK = 1000;
    private static final String TAG = "BrowserUtils";

    /**
     * 添加网络访问黑名单
     *
     * @param account 帐号
     * @param childId 孩子设备Id
     * @param urlList 添加内容
     * @return 结果，总是返回true
     */
    public static boolean addNetworkAccessBlackList(String account, String childId, HashSet<String> urlList) {
        WebBlacklistDbHelper.getInstance().insertListWebBlack(account, childId, urlList);
        // The database result is not checked; true is always returned.
        return true;
    }

    /**
     * 删除所有网络访问黑名单
     *
     * @param account 帐号
     * @param childId 孩子设备Id
     * @return 是否删除成功
     */
    public static boolean delAllNetworkAccessBlackList(String account, String childId) {
        return WebBlacklistDbHelper.getInstance().deleteAllWebBlack(account, childId);
    }

    /**
     * 获取网络访问黑名单
     *
     * @param account 帐号
     * @param childId 孩子设备Id
     * @return 黑名单列表
     */
    public static List<WebBlackList> getBlackList(String account, String childId) {
        return WebBlacklistDbHelper.getInstance().queryWebBlacklist(account, childId);
    }

    /**
     * 从URL中提取域名
     *
     * @param urlText URL文本
     * @return 域名
     */
    public static String getDomainName(String urlText) {
        if (TextUtils.isEmpty(urlText)) {
            // Null or empty input is returned as is.
            return urlText;
        }
        try {
            return new URL(urlText).getHost();
        } catch (MalformedURLException e) {
            Logger.error(TAG, "getDomainName MalformedURLException");
        }
        return urlText;
    }

    /**
     * 获取网络访问黑名单
     *
     * @param account 帐号
     * @param childId 孩子设备Id
     * @return 黑名单目录
     */
    public static List<String> getNetworkAccessBlackList(String account, String childId) {
        List<String> result = new ArrayList<>(0);
        List<WebBlackList> blackList = getBlackList(account, childId);
        // The order of the query result is kept and duplicates are not removed.
        for (WebBlackList webBlackList : blackList) {
            result.add(webBlackList.getDomain());
        }
        return result;
    }

    /**
     * 校验域名是否有效
     *
     * @param domain 待校验内容
     * @return 结果 true为有效、false为无效
     */
    public static boolean isValidDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // matches() requires the whole string to fit the pattern, not just a substring.
        return PatternsEx.AUTOLINK_WEB_URL_EMUI.matcher(domain).matches();
    }

    /**
     * 删除网络访问黑名单
     *
     * @param account 帐号
     * @param childId 孩子设备Id
     * @param urlList 删除内容
     * @return 结果，总是返回true
     */
    public static boolean removeNetworkAccessBlackList(String account, String childId, ArrayList<String> urlList) {
        Set<String> keySet = new HashSet<>(0);
        // Converting to a set drops duplicates before deletion. A null list throws here.
        keySet.addAll(urlList);
        WebBlacklistDbHelper.getInstance().deleteListWebBlack(account, childId, keySet);
        return true;
    }
}
