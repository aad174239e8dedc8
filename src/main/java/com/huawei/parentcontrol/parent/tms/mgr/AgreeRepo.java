/*
 * Persists sign records through SignRecordDbUtil and queries a user's records by agreed state. New
 * records are inserted, while existing records have their agree flag set and are then updated. It
 * holds no state of its own: every call goes straight to the database helper with the caller's
 * Context.
 */
package com.huawei.parentcontrol.parent.tms.mgr;

import android.content.Context;

import com.huawei.parentcontrol.parent.tms.SignRecordDbUtil;
import com.huawei.parentcontrol.parent.tms.bean.SignRecord;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
 * Sign Record Repo
 */
public class AgreeRepo {
    private static final String TAG = "AgreeRepo";

    /**
     * 存储数据
     */
    private void saveRecords(Context context, List<SignRecord> signInfos) {
        // Null or empty input only logs; otherwise each record is inserted one at a time.
        if (signInfos != null && !signInfos.isEmpty()) {
            for (SignRecord signRecord : signInfos) {
                SignRecordDbUtil.insert(context, signRecord);
            }
            return;
        }
        Logger.debug(TAG, "in the saveRecords method the signInfos is empty");
    }

    /**
     * 将签署结果存入到本地数据库中
     */
    public void doLocalSign(Context context, List<SignRecord> unSignRecords, int flag) {
        if (context == null) {
            return;
        }

        if (unSignRecords == null) {
            return;
        }

        // With FLAGE_UPDATE the records already exist, so each is marked agreed and updated in
        // place. Any other flag, such as FLAGE_INSERT, inserts them unchanged.
        if (flag == AgreeServiceImpl.FLAGE_UPDATE) {
            for (SignRecord signRecord : unSignRecords) {
                signRecord.setAgree(true);
            }

            updateSignRecords(context, unSignRecords);
            return;
        }

        saveRecords(context, unSignRecords);
    }

    /**
     * 修改本地签名记录
     */
    public void doLocalUnsign(Context context, List<SignRecord> signRecords) {
        if (signRecords == null || signRecords.size() <= 0) {
            return;
        }

        // The caller's own objects are changed: after this they all have agree set to false.
        for (SignRecord signRecord : signRecords) {
            signRecord.setAgree(false);
        }

        updateSignRecords(context, signRecords);
    }

    public List<SignRecord> getAgreedSignRecordsByUserId(Context context, String userId) {
        // The boolean chooses between agreed (true) and not-agreed (false) records.
        return SignRecordDbUtil.queryByUserId(context, userId, true);
    }

    public List<SignRecord> getNotAgreedSignRecordsByUserId(Context context, String userId) {
        return SignRecordDbUtil.queryByUserId(context, userId, false);
    }

    public void updateSignRecords(Context context, List<SignRecord> signInfos) {
        // Null or empty input only logs; otherwise each record is updated one at a time.
        if (signInfos != null && !signInfos.isEmpty()) {
            for (SignRecord signRecord : signInfos) {
                SignRecordDbUtil.update(context, signRecord);
            }
            return;
        }
        Logger.debug(TAG, "in the updateSignRecords method the signInfos is empty");
    }

}
