/*
 * Keeps the child's content rating settings as the parent app sees them and exchanges them with
 * the child device. The status getters read the one cached rating row from RatingInfoDbHelper and
 * return "-1" when there is no row or no value, and the boolean helpers are built on those
 * getters. handleSetContentLimit takes the child's push reply and stores the black URL list, which
 * it also sends on as a strategy request. It then hands the reply to the common config and upserts
 * the rating row. sendContentRatingPushMessage clears the rating data and queues a request message
 * that a pool thread posts to the common push endpoint.
 */
package com.huawei.parentcontrol.parent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.datastructure.BlackUrlsInfo;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.BlackUrlsPdu;
import com.huawei.parentcontrol.parent.datastructure.pdu.PushRequestPdu;
import com.huawei.parentcontrol.parent.helper.RefreshHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.task.MyThreadPool;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.gson.GsonUtil;
import com.huawei.parentcontrol.parent.tools.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 内容分级工具类
 */
public class ContentRatingUtils {
    private static final String TAG = "ContentRatingUtils";

    /**
     * Path appended to UrlConfig.getLocationShareHost() to form the endpoint that
     * sendCommonPushService posts to.
     */
    private static final String ACTION_PUSH_COMMON = "commonPushService.do";

    /**
     * 解析生成请求内容的数据结构
     *
     * @param urls 黑名单列表
     * @param parentId 家长id
     * @param childId 孩子id
     * @param deviceId 孩子手机设备号
     */
    private static void generateBlackUrlFromChildStrategy(List<String> urls, String parentId, String childId,
        String deviceId) {
        // Builds the strategy payload: the URL list plus a head made from the child, parent and
        // device ids, wrapped in a BlackUrlsPdu.
        BlackUrlsInfo blackUrlsInfo = new BlackUrlsInfo();
        blackUrlsInfo.setBlackUrlList(urls);
        blackUrlsInfo.initStrategyHead(childId, parentId, deviceId);

        BlackUrlsPdu blackUrlsPdu = new BlackUrlsPdu();
        blackUrlsPdu.setBlackUrlsInfo(blackUrlsInfo);

        // A new trace id on each call; it is logged so this strategy request can be matched in the
        // logs.
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "genBlackUrlFromChildStrategy traceId:" + traceId);

        // Passes the PDU to the strategy client with the flag set to true; nothing is returned to
        // the caller.
        StrategyRequestClient.getInstance().requestGenerateStrategy(blackUrlsPdu, true, traceId);
    }

    /**
     * Copies the nine rating and support fields from the child's message into a new row, as
     * strings exactly as received; a field the child left null later reads back as "-1" through
     * the getters.
     */
    private static RatingInfoTable generateRatingInfoTable(PushMessageInfo info) {
        RatingInfoTable ratingInfoTable = new RatingInfoTable();
        // 应用安装
        ratingInfoTable.setAppRatingStatus(info.getAppRatingStatus());

        // 华为商城分级
        ratingInfoTable.setHwMarketRatingStatus(info.getHwMarketRatingStatus());

        // 设备影视内容分级
        ratingInfoTable.setVideoRatingStatus(info.getVideoRatingStatus());

        // 设备音乐内容分级
        ratingInfoTable.setMusicRatingStatus(info.getMusicRatingStatus());

        // 设备阅读内容分级
        ratingInfoTable.setReaderRatingStatus(info.getReaderRatingStatus());

        // 查询是否支持华为商城内容分级
        ratingInfoTable.setIsSupportMarketRating(info.getIsSupportMarketRating());

        // 查询是否支持阅读内容分级
        ratingInfoTable.setIsSupportReaderRating(info.getIsSupportReaderRating());

        // 查询是否支持音乐内容分级
        ratingInfoTable.setIsSupportMusicRating(info.getIsSupportMusicRating());

        // 查询是否支持影视内容分级
        ratingInfoTable.setIsSupportVideoRating(info.getIsSupportVideoRating());
        return ratingInfoTable;
    }

    /**
     * 获取应用商城内容分级是否开启的状态
     *
     * @return String，获取应用商城内容分级是否开启的状态
     */
    public static String getMarketRatingStatus() {
        // Reads the cached rating row on every call; "-1" means no row yet or no value, which
        // keeps it apart from any status that was stored.
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();
        if (ratingInfoTable == null) {
            return "-1";
        }
        String status = ratingInfoTable.getHwMarketRatingStatus();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }

    }

    /**
     * 获取应用安装内容分级是否开启的状态
     *
     * @return String，获取应用安装内容分级是否开启的状态
     */
    public static String getInstallRatingStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();
        if (ratingInfoTable == null) {
            return "-1";
        }
        String status = ratingInfoTable.getAppRatingStatus();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }
    }

    /**
     * 获取影音内容分级是否开启的状态
     *
     * @return String，获取影音内容分级是否开启的状态
     */
    public static String getVideoRatingStatus() {
        // Same result as the getters above in one fallback path: a missing row and a null field
        // both end as "-1".
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();
        String status;
        if (ratingInfoTable == null) {
            status = "-1";
        } else {
            status = ratingInfoTable.getVideoRatingStatus();
        }

        if (status == null) {
            return "-1";
        }
        return status;
    }

    /**
     * 获取阅读内容分级是否开启的状态
     *
     * @return String，获取阅读内容分级是否开启的状态
     */
    public static String getReaderRatingStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();
        String status;
        if (ratingInfoTable == null) {
            status = "-1";
        } else {
            status = ratingInfoTable.getReaderRatingStatus();
        }

        if (status == null) {
            return "-1";
        }
        return status;
    }

    /**
     * 获取音乐内容分级是否开启的状态
     *
     * @return String，获取音乐内容分级是否开启的状态
     */
    public static String getMusicRatingStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();
        String status;
        if (ratingInfoTable == null) {
            status = "-1";
        } else {
            status = ratingInfoTable.getMusicRatingStatus();
        }
        if (status == null) {
            return "-1";
        }
        return status;
    }

    public static boolean isMusicSwitchOn() {
        // Only the exact string "1" counts as on; the "-1" fallback and any other value read as
        // off.
        return getMusicRatingStatus().equals("1");
    }

    public static boolean isReaderSwitchOn() {
        return getReaderRatingStatus().equals("1");
    }

    public static boolean isSupportMarketRating() {
        // Support flags are text compared with "true" ignoring case, so "TRUE" counts while the
        // "-1" fallback reads as unsupported.
        return getSupportMarketStatus().equalsIgnoreCase("true");
    }

    public static boolean isSupportReaderRating() {
        return getSupportReaderStatus().equalsIgnoreCase("true");
    }

    public static boolean isSupportMusicRating() {
        return getSupportMusicStatus().equalsIgnoreCase("true");
    }

    public static boolean isSupportVideoRating() {
        return getSupportVideoStatus().equalsIgnoreCase("true");
    }

    /**
     * 获取是否支持应用商店分级
     *
     * @return String，获取是否支持应用商店分级
     */
    public static String getSupportMarketStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();

        if (ratingInfoTable == null) {
            return "-1";
        }

        String status = ratingInfoTable.getIsSupportMarketRating();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }

    }

    /**
     * 获取是否支持阅读分级
     *
     * @return String，获取是否支持阅读分级
     */
    public static String getSupportReaderStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();

        if (ratingInfoTable == null) {
            return "-1";
        }
        String status = ratingInfoTable.getIsSupportReaderRating();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }

    }

    /**
     * 获取是否支持音乐分级
     *
     * @return String，获取是否支持音乐分级
     */
    public static String getSupportMusicStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();

        if (ratingInfoTable == null) {
            return "-1";
        }

        String status = ratingInfoTable.getIsSupportMusicRating();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }
    }

    /**
     * 获取是否支持视频分级
     *
     * @return String，获取是否支持视频分级
     */
    public static String getSupportVideoStatus() {
        RatingInfoTable ratingInfoTable = RatingInfoDbHelper.getInstance().getRatingInfo();

        if (ratingInfoTable == null) {
            return "-1";
        }

        String status = ratingInfoTable.getIsSupportVideoRating();
        if (status == null) {
            return "-1";
        } else {
            return status;
        }
    }

    /**
     * 处理孩子端返回的内容分级设置信息
     *
     * @param context 上下文对象
     * @param info 推送消息指令bodyInfo
     */
    public static void handleSetContentLimit(Context context, PushMessageInfo info) {
        if (info == null) {
            return;
        }

        // Drops replies whose sender is not the user currently cached by the login client, so a
        // reply from another child cannot overwrite the current child's data.
        if (!info.getFromUserId().equals(AccountLoginClient.getInstance().getCacheUserId())) {
            Logger.info(TAG, "response from student not current student " + AccountLoginClient.getInstance()
                .getCacheUserId());
            return;
        }
        Logger.info(TAG, "response from student: handleSetContentLimit -> " + "command: " + info.getCommand() + "toId: "
            + info.getToUserId() + "isAgree: " + info.getIsAgree() + "errorCode: " + info.getErrorCode());
        Logger.info(TAG, "black urls from child is: " + info.getBlackUrls());
        // 本地保存并上传浏览器黑名单
        saveBlackUrlsToDb(info);

        CommonConfigUtils.commonConfigMessage(info);

        boolean isSuccess =
            RatingInfoDbHelper.getInstance().insertOrUpdate(ContentRatingUtils.generateRatingInfoTable(info));
        Logger.info(TAG, "insertOrUpdate from student result : " + isSuccess);

        // Sets the "requestRating" refresh state for the sender to true whatever isSuccess was.
        RefreshHelper.getInstance().updateRefreshState(info.getFromUserId(), "requestRating", true);
    }

    /**
     * 通过孩子的信息，把浏览器黑名单添加到数据库
     *
     * @param info 推送消息指令bodyInfo
     */
    private static void saveBlackUrlsToDb(PushMessageInfo info) {
        Logger.info(TAG, "save black urls from child");
        String parentId = CommonConfigUtils.getParentId();
        String childId = info.getFromUserId();
        // Stays empty when no account info is cached, and the strategy head is then built with an
        // empty device id.
        String deviceUuid = "";
        String blackUrls = info.getBlackUrls();
        // An empty or null list returns before anything is deleted, so the black list already
        // stored for this child is left as it was.
        if (TextUtils.isEmpty(blackUrls)) {
            return;
        }
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        if (accountInfo != null) {
            deviceUuid = accountInfo.getDeviceId();
        }
        HashSet<String> urls = new HashSet<>();
        final List<String> urlsToStrategy = new ArrayList<>(0);
        // The delete runs under the shared "blackUrls" monitor. When the child reports no black
        // URL support, the list is cleared and nothing is added or sent.
        synchronized (GlobalLock.getLock("blackUrls")) {
            BrowserUtils.delAllNetworkAccessBlackList(parentId, childId);
            Logger.info(TAG, "delete all blackList");
            if (!info.getIsSupportBlackUrls()) {
                return;
            }
        }
        // Splits on a literal pipe: "a.com|b.com|a.com" gives a set of two entries for local
        // storage but a list of three, in order, for the strategy request.
        String[] blackUrlList = blackUrls.split("\\|");
        for (String temp : blackUrlList) {
            urls.add(temp);
            urlsToStrategy.add(temp);
        }
        BrowserUtils.addNetworkAccessBlackList(parentId, childId, urls);

        // The strategy request is sent after the local write and carries the list as split,
        // duplicates included.
        generateBlackUrlFromChildStrategy(urlsToStrategy, parentId, childId, deviceUuid);
    }

    /**
     * 发送内容分级报文
     *
     * @param pushRequestObj 请求每个请求实体对象
     * @return 返回服务器的响应信息
     */
    private static String sendCommonPushService(PushRequestPdu pushRequestObj) {
        // A null PDU is logged and returns null, the same result as a failed request.
        if (pushRequestObj == null) {
            Logger.error(TAG, "sendCommonPushService get null pdu");
            return null;
        }
        // Scene is set before the object is turned into JSON so that it is part of the request
        // body.
        pushRequestObj.setScene("commonPush");
        String bodyString = GsonUtil.gsonString(pushRequestObj);
        Logger.info(TAG, "sendCommonPushService get null pdu -> " + "toId: " + pushRequestObj.getToUserId() + " role: "
            + pushRequestObj.getRole());
        // The PDU supplies its own headers; a null response from the post is passed on as null.
        String response = HttpsUtils.doPostRequest(UrlConfig.getLocationShareHost() + ACTION_PUSH_COMMON, bodyString,
            pushRequestObj.getHeader());
        if (response != null) {
            Logger.info(TAG, "sendCommonPushService -> response is not null");
            return response;
        }
        return null;
    }

    /**
     * 对跟内容分级相关的数据进行清空并请求数据信息
     *
     * @param traceId 追踪ID
     */
    public static void sendContentRatingPushMessage(String traceId) {
        Logger.debug(TAG, "sendContentRatingPushMessage");
        // Clears the stored rating data before the new request is built and queued.
        RatingInfoDbHelper.getInstance().deleteRatingDb(new RatingInfoTable());
        PushMessageInfo info = new PushMessageInfo();
        // Command "1026" with push code "0", addressed to the cached user id and name; the sender
        // fields are filled in later on the worker thread.
        info.setCommand("1026");
        info.setToUserId(AccountLoginClient.getInstance().getCacheUserId());
        info.setPushCode("0");
        info.setToUserName(AccountLoginClient.getInstance().getCacheUserName());
        setPushRequestInstallGradeMsg(info, traceId);
    }

    /**
     * 将 PushRequestInfo对象Json化，并调用send方法，向服务器请求数据
     *
     * @param info PushMessageInfo对象
     * @param traceId 追踪ID
     */
    private static void setPushRequestInstallGradeMsg(final PushMessageInfo info, final String traceId) {
        // Validation runs on the calling thread; a message with no target or no command is dropped
        // with only a log entry.
        if (info == null || TextUtils.isEmpty(info.getToUserId()) || TextUtils.isEmpty(info.getCommand())) {
            Logger.error(TAG, "pushMsgHelper -> PushMessageInfo is invalid");
            return;
        }

        // The network call runs on the shared pool, so this method returns before anything is sent
        // and the caller gets no result.
        MyThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PushRequestPdu pushRequestObj = new PushRequestPdu("parent", info.getToUserId());
                AccountLoginClient client = AccountLoginClient.getInstance();

                // Without cached account info nothing is sent, because the sender id and name come
                // from that account.
                if (client.getAccountInfo() == null) {
                    Logger.error(TAG, "pushMsgHelper client is not login status");
                    return;
                }

                pushRequestObj.initData(client.getAccountInfo());
                // The message passed in is changed here on the worker thread, so a caller should
                // not reuse it after this call.
                info.setFromUserId(client.getAccountInfo().getUserId());
                info.setFromUserName(client.getAccountInfo().getUserName());
                pushRequestObj.setMessage(info);
                pushRequestObj.setTraceId(traceId);

                // The response is only logged; null means either no PDU or no response.
                String sendRet = sendCommonPushService(pushRequestObj);
                Logger.debug(TAG, "pushMsgHelper -> sendRet: " + sendRet);
            }
        });
    }
}
