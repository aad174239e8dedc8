/*
 * Drives agreement signing and revocation for a user. It checks local records and writes the new
 * state to the local database through AgreeRepo on a background task. Then, when a user id is
 * present and the network is up, it posts the records as JSON to the server and stores whether the
 * upload succeeded. checkSign and checkUnSign are the entry points, and each starts work only when
 * the user has no record in the target state. One lazily created instance, held by a nested holder
 * class, owns the single AgreeRepo.
 */
package com.huawei.parentcontrol.parent.tms.mgr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.tms.BackgroundTaskUtils;
import com.huawei.parentcontrol.parent.tms.MobileInfo;
import com.huawei.parentcontrol.parent.tms.bean.SignRecord;
import com.huawei.parentcontrol.parent.tms.http.HttpRequestTMSSign;
import com.huawei.parentcontrol.parent.tms.request.SignInfo;
import com.huawei.parentcontrol.parent.tms.response.BaseResponse;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agree Service Impl
 */
public class AgreeServiceImpl {

    /**
     * These flags go to AgreeRepo.doLocalSign: FLAGE_UPDATE updates existing records, and any
     * other value inserts them.
     */
    public static final int FLAGE_INSERT = 0;
    public static final int FLAGE_UPDATE = 1;
    private static final String TAG = "AgreeServiceImpl";
    private AgreeRepo mAgreeRepo;
    private AgreeServiceImpl() {
        mAgreeRepo = new AgreeRepo();
    }

    /**
     * get Instance
     *
     * @return instance
     */
    public static synchronized AgreeServiceImpl getInstance() {
        // The holder class is loaded on the first call, so the instance is created once and only
        // when first needed.
        return AgreeServiceHolder.sAgreeService;
    }

    /**
     * 将签名信息进行赋值
     */
    private SignInfo buildSignInfo(int type, boolean isAgree) {
        SignInfo signInfo = new SignInfo();
        signInfo.setAgree(isAgree);
        signInfo.setAgrType(type);
        // The language is read from the device when the info is built; country and branch are not
        // set here.
        signInfo.setLanguage(MobileInfo.getLanguageCountryWithScript());
        return signInfo;
    }

    /**
     * 构建上传服务器的签名请求参数
     *
     * @param signRecords 签名记录
     * @return 请求的JSON字符串
     */
    private String buildSignRequest(List<SignRecord> signRecords) {
        // Null or empty input yields null instead of a JSON string.
        if (collectionIsEmpty(signRecords)) {
            Logger.debug(TAG, "in the buildSignRequest the signRecords is empty");
            return null;
        }
        JSONArray signInfoArray = new JSONArray();
        List<SignInfo> signInfos = new ArrayList<>(0);
        // Records are first converted to SignInfo. Each one then becomes a JSON object with
        // agrType, country, language, isAgree and branchId.
        for (SignRecord signRecord : signRecords) {
            SignInfo signInfo = new SignInfo();
            signInfo.fromSignRecord(signRecord);
            signInfos.add(signInfo);
        }
        for (SignInfo signInfo : signInfos) {
            JSONObject signInfoObject = new JSONObject();
            try {
                signInfoObject.put("agrType", signInfo.getAgrType());
                signInfoObject.put("country", signInfo.getCountry());
                signInfoObject.put("language", signInfo.getLanguage());
                signInfoObject.put("isAgree", signInfo.isAgree());
                signInfoObject.put("branchId", signInfo.getBranchId());
            } catch (JSONException e) {
                Logger.info(TAG, "buildSignRequest JSONException in json array");
            }
            signInfoArray.put(signInfoObject);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signInfo", signInfoArray);
        } catch (JSONException e) {
            Logger.info(TAG, "buildSignRequest JSONException in json");
        }

        // The result is one object whose signInfo key holds the array; for example, two records
        // give an array of two objects.
        return jsonObject.toString();
    }

    private boolean collectionIsEmpty(List<?> list) {
        // A shared null-or-empty check that also logs.
        boolean empty = list == null || list.isEmpty();
        if (empty) {
            Logger.debug(TAG, "signRecords null or signRecords empty.");
        }
        return empty;
    }

    /**
     * 在有网络的情况发送签名请求
     */
    private void doRemoteSign(String accessToken, List<SignRecord> signRecords, Context context) {
        if (collectionIsEmpty(signRecords)) {
            Logger.debug(TAG, "in the doRemoteSign signRecords is empty");
            return;
        }

        doRemoteSignAfterGetAT(accessToken, signRecords, context);
    }

    private void doRemoteSignAfterGetAT(String at, List<SignRecord> signRecords, Context context) {
        if (signRecords == null || signRecords.isEmpty()) {
            Logger.debug(TAG, "in the doRemoteSignAfterGetAT signRecords is empty");
            return;
        }

        String signRequest = buildSignRequest(signRecords);
        Bundle bundle = new Bundle();
        bundle.putString("extra_request", signRequest);
        // The token is URL-encoded and placed in the bundle beside the JSON request body.
        bundle.putString("extra_access_token", encode(at));

        HttpRequestTMSSign requestTMSSign = new HttpRequestTMSSign(context, bundle);
        // The response is returned directly, so this call waits for the request on the background
        // thread started by sign.
        BaseResponse baseResponse = requestTMSSign.handleHttpCommand();

        // On success and on failure alike, each record gets its upload result set and is written
        // back, so the database shows whether the server accepted it.
        if (baseResponse != null && baseResponse.isSuccess()) {
            for (SignRecord signRecord : signRecords) {
                signRecord.setUploadResult(true);
            }

            mAgreeRepo.updateSignRecords(context, signRecords);
            Logger.debug(TAG, "in the doRemoteSignAfterGetAT method sign success");
            return;
        }

        for (SignRecord signRecord : signRecords) {
            signRecord.setUploadResult(false);
        }

        mAgreeRepo.updateSignRecords(context, signRecords);
        Logger.debug(TAG, "in the doRemoteSignAfterGetAT method sign failed");
    }

    /**
     * 向服务器发送解约请求
     */
    private void doRemoteUnSign(String accessToken, List<SignRecord> signRecords, Context context) {
        if (collectionIsEmpty(signRecords)) {
            Logger.debug(TAG, "doRemoteUnSign the signRecords is Empty return");
            return;
        }

        doRemoteUnSignAfterGetAT(accessToken, signRecords, context);
    }

    private void doRemoteUnSignAfterGetAT(String at, List<SignRecord> signRecords, Context context) {
        // This uses the same request builder as signing. The records passed in by unsign had agree
        // set to false by doLocalUnsign beforehand.
        String unSignRequest = buildSignRequest(signRecords);
        Bundle bundle = new Bundle();
        bundle.putString("extra_request", unSignRequest);
        bundle.putString("extra_access_token", at);
        HttpRequestTMSSign requestTMSSign = new HttpRequestTMSSign(context, bundle);
        BaseResponse baseResponse = requestTMSSign.handleHttpCommand();

        // As with signing, the upload result is stored for each record whether the request
        // succeeded or not.
        if (baseResponse != null && baseResponse.isSuccess()) {
            for (SignRecord signRecord : signRecords) {
                signRecord.setUploadResult(true);
            }

            mAgreeRepo.updateSignRecords(context, signRecords);
            Logger.debug(TAG, "in the doRemoteUnSignAfterGetAT method unsign success");
            return;
        }

        for (SignRecord signRecord : signRecords) {
            signRecord.setUploadResult(false);
        }

        mAgreeRepo.updateSignRecords(context, signRecords);
        Logger.debug(TAG, "in the doRemoteUnSignAfterGetAT method unsign failed");
    }

    private static String encode(String encode) {
        String encodeValue = encode;
        try {
            // Encodes the value as form-urlencoded text using UTF-8.
            encodeValue = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            Logger.debug(TAG, "in the encode method the exception is " + exception.getClass());
            encodeValue = "Issue while encoding" + exception.getMessage();
        }
        return encodeValue;
    }

    /**
     * 根据签名信息生成签名记录
     */
    private List<SignRecord> generateSignRecord(List<SignInfo> signInfos, String userId) {
        // Null or empty input yields an empty list, never null. Each new record gets the given
        // user id and the current time in milliseconds as its sign time.
        List<SignRecord> signRecords = new ArrayList<>(0);
        if (collectionIsEmpty(signInfos)) {
            return signRecords;
        }
        for (SignInfo signInfo : signInfos) {
            SignRecord signRecord = new SignRecord();
            signRecord.fromSignInfo(signInfo);
            signRecord.setUserId(userId);
            signRecord.setSignTime(System.currentTimeMillis());
            signRecords.add(signRecord);
        }
        return signRecords;
    }

    /**
     * get Agreed SignRecord By UserId
     *
     * @param context context
     * @param userId  userId
     * @return List<SignRecord>
     */
    private List<SignRecord> getAgreedSignRecordByUserId(Context context, String userId) {
        String id = userId;
        // A null user id is queried as an empty string.
        if (userId == null) {
            Logger.debug(TAG, "in the getAgreedSignRecordByUserId the userId is null");
            id = "";
        }

        return mAgreeRepo.getAgreedSignRecordsByUserId(context, id);
    }

    private List<SignRecord> getUnAgreedSignRecordByUserId(Context context, String userId) {
        String id = userId;
        if (userId == null) {
            Logger.debug(TAG, "in the getUnAgreedSignRecordByUserId the userId is null");
            id = "";
        }

        return mAgreeRepo.getNotAgreedSignRecordsByUserId(context, id);
    }

    public static boolean isValid(String value) {
        // Only null and the empty string are rejected; a whitespace-only string counts as valid.
        return value != null && !"".equals(value);
    }

    /**
     * Check Whether User Sign Up
     *
     * @param accessToken accessToken
     * @param context context
     * @param userId userId
     */
    public void checkSign(final String accessToken, final Context context, final String userId) {
        // Signing starts only when the user has no agreed record; otherwise the call only logs.
        List<SignRecord> signRecords = getAgreedSignRecordByUserId(context, userId);

        if (signRecords == null || signRecords.size() <= 0) {
            sign(accessToken, context, userId);
            return;
        }

        Logger.debug(TAG, "in the checkSign the signRecords is empty");
    }

    /**
     * 验证解约
     *
     * @param accessToken accessToken
     * @param context context
     * @param userId userId
     */
    public void checkUnSign(final String accessToken, final Context context, final String userId) {
        // Revocation starts only when the user has no not-agreed record; otherwise the call only
        // logs.
        List<SignRecord> signRecords = getUnAgreedSignRecordByUserId(context, userId);

        if (signRecords == null || signRecords.size() <= 0) {
            unsign(accessToken, context, userId);
            return;
        }

        Logger.debug(TAG, "in the checkUnSign the signRecords is empty");
    }

    /**
     * 签约
     */
    private void sign(final String accessToken, final Context context, final String userId) {
        // Builds one agreed SignInfo of type 10044, which becomes a single record for this user.
        SignInfo signInfo = buildSignInfo(10044, true);

        List<SignInfo> signInfos = new ArrayList<>(0);
        signInfos.add(signInfo);
        final List<SignRecord> signRecords = AgreeServiceImpl.getInstance().generateSignRecord(signInfos, userId);

        if (collectionIsEmpty(signRecords)) {
            Logger.error(TAG, "in the sign method the signRecords is empty");
            return;
        }

        // Database and network work run off the calling thread. The task reads the captured final
        // signRecords list.
        BackgroundTaskUtils.submit(new Runnable() {
            @Override
            public void run() {
                List<SignRecord> unSignRecords = getUnAgreedSignRecordByUserId(context, userId);

                // Existing not-agreed records are switched to agreed and updated, so no second
                // record is inserted; only when none exist is the freshly built record inserted.
                if (unSignRecords != null && unSignRecords.size() > 0) {
                    Logger.error(TAG, "in the sign method the unSignRecords.size() >0");
                    mAgreeRepo.doLocalSign(context, unSignRecords, FLAGE_UPDATE);
                } else {
                    Logger.error(TAG, "in the sign method the unSignRecords.size() =0");
                    mAgreeRepo.doLocalSign(context, signRecords, FLAGE_INSERT);
                }

                // The user id is read back from the generated record, which carries the userId
                // argument as given, possibly null.
                String userId = signRecords.get(0).getUserId();
                // After the local write, every agreed record of this user is read again. These
                // records, not only the new one, are what get uploaded.
                List<SignRecord> records = mAgreeRepo.getAgreedSignRecordsByUserId(context, userId);

                if (TextUtils.isEmpty(userId)) {
                    Logger.error(TAG, "in the sign method the userId is empty");
                    return;
                }

                // Without a network, the local state stays as written and no upload result is
                // stored.
                if (!NetworkUtil.isNetworkConnect(context)) {
                    Logger.error(TAG, "in the sign method the network not connect");
                    return;
                }

                doRemoteSign(accessToken, records, context);
            }
        });
    }

    private void unsign(final String accessToken, final Context context, final String userId) {
        // Builds one not-agreed record. Only its user id is checked later, while the records
        // actually sent are the agreed ones read from the database.
        SignInfo signInfo = buildSignInfo(10044, false);

        List<SignInfo> signInfos = new ArrayList<>(0);
        signInfos.add(signInfo);
        final List<SignRecord> signRecords = AgreeServiceImpl.getInstance().generateSignRecord(signInfos, userId);

        if (collectionIsEmpty(signRecords)) {
            Logger.debug(TAG, "in the unsign method the signRecords is empty");
            return;
        }

        for (SignRecord signRecord : signRecords) {
            signRecord.setAgree(false);
        }

        BackgroundTaskUtils.submit(new Runnable() {
            @Override
            public void run() {
                // Every agreed record of the user is switched to not-agreed locally, and these
                // same objects are then uploaded.
                List<SignRecord> signRecordslist = mAgreeRepo.getAgreedSignRecordsByUserId(context, userId);

                if (signRecordslist != null && signRecordslist.size() > 0) {
                    mAgreeRepo.doLocalUnsign(context, signRecordslist);
                }

                if (TextUtils.isEmpty(signRecords.get(0).getUserId())) {
                    Logger.error(TAG, "in the unsign method the userId is empty");
                    return;
                }

                if (!NetworkUtil.isNetworkConnect(context)) {
                    Logger.error(TAG, "in the unsign method the netword is not connect");
                    return;
                }

                // If the user had no agreed records, doRemoteUnSign returns early on the null or
                // empty list.
                doRemoteUnSign(accessToken, signRecordslist, context);
            }
        });
    }

    private static class AgreeServiceHolder {
        /**
         * Created when AgreeServiceHolder is first used; Java class initialization makes this
         * happen once, even across threads.
         */
        private static AgreeServiceImpl sAgreeService = new AgreeServiceImpl();
    }
}
