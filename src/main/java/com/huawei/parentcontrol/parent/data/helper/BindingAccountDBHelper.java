package com.huawei.parentcontrol.parent.data.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.database.ParentDBCreateHelper$BindingAccountDBTable;
import com.huawei.parentcontrol.parent.datastructure.BindingAccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.common.CloseUtils;
import com.huawei.parentcontrol.parent.tools.encrypt.AES128_CBC;

import java.util.ArrayList;

/**
 * This class is responsible to access the parent usrInfo database.
 *
 */
public class BindingAccountDBHelper {
    private static String TAG = "BindingAccountDBHelper";
    /**
     * Holds the single instance; volatile so the double-checked lock in getInstance never hands
     * another thread a partly built object.
     */
    private static volatile BindingAccountDBHelper mSingleton = null;

    /**
     * Get this singleton instance.
     *
     * @return this instance
     */
    public static BindingAccountDBHelper getInstance() {
        // The first check skips the lock once the instance exists, and the second check under the
        // lock keeps two racing threads from both creating one.
        if (mSingleton == null) {
            synchronized (BindingAccountDBHelper.class) {
                if (mSingleton == null) {
                    mSingleton = new BindingAccountDBHelper();
                }
            }
        }
        return mSingleton;
    }
    public Uri getUri() {
        return ParentDBCreateHelper$BindingAccountDBTable.CONTENT_URI;
    }

    /**
     * Add new binding Account Info or update the saved child binding usrInfo listed in parent DB.
     * @param context binding account context
     * @param info binding account information
     * @return true means set binding account information into DB success; false means failed
     */
    public synchronized boolean setBindingAccountInfo(Context context, BindingAccountInfo info) {
        // A null context or info is refused before anything is written, so no row is touched and
        // the caller gets false.
        if (null == context || info == null) {
            Logger.e(TAG, "setBindingAccountInfo() ->> context:" + context + ", info:" + info);
            return false;
        }
        // The user name is encrypted in place on the caller's object, so after this call info
        // holds the cipher text; calling again with the same object would encrypt it twice.
        String userName = info.getUserName();
        // An empty or null name is stored as is, which matches the readers that only decrypt
        // non-empty values.
        if (!TextUtils.isEmpty(userName)) {
            userName = AES128_CBC.aesCbcEncrypter(userName);
            info.setUserName(userName);
        }

        // Upsert keyed on the parentUserId and bindingUserId pair: an existing row is updated,
        // otherwise a new row is inserted, so the pair stays unique as long as all writes go
        // through here.
        if (existAccount(context, info)) {
            return updateBindingAccountInfo(context, info);
        }
        return insertBindingAccountInfo(context, info);
    }

    /**
     *  Get all the child account info.
     * @param context context
     * @param parentUserId parent account userId
     *
     * @return all the child account info
     */
    public synchronized ArrayList<BindingAccountInfo> getAllBindingAccountInfo(Context context, String parentUserId) {
        // An empty list means no rows or a failed query, while null is returned only for invalid
        // parameters, so callers must handle both.
        ArrayList<BindingAccountInfo> bingdingAccountList = new ArrayList<BindingAccountInfo>();
        if (null == context || TextUtils.isEmpty(parentUserId)) {
            Logger.e(TAG, "getAllBindingAccountInfo() ->> get invalid parameters!");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getUri(), null, "parentUserId=?",
                    new String[] { parentUserId }, null);
            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bindingUserId = cursor.getString(cursor.getColumnIndex("bindingUserId"));
                    String usrName = cursor.getString(cursor.getColumnIndex("usrName"));
                    if (!TextUtils.isEmpty(usrName)) {
                        // Stored names are cipher text and are decrypted here so callers always
                        // see plain names; empty values are left as they are.
                        usrName = AES128_CBC.aesCbcDecrypter(usrName);
                    }
                    String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                    String bindStatus = cursor.getString(cursor.getColumnIndex("bindStatus"));
                    BindingAccountInfo info = new BindingAccountInfo(parentUserId, bindingUserId, usrName, nickName,
                            bindStatus);
                    bingdingAccountList.add(info);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getAllBindingAccountInfo() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "getAllBindingAccountInfo() ->> failed : e=" + e);
        } finally {
            // Runs on every path, including the early return from inside the loop in the other
            // readers, so the cursor is always released.
            CloseUtils.close(cursor);
        }
        return bingdingAccountList;
    }

    /**
     * Query the assign member information of the child account <br/>
     * Some case context will be null
     * @param context content
     * @param parentUserId parent account userId
     * @param bindingUserId child member bindingUserId
     * @return BindingAccountInfo if this child account exist in parent database <br/>
     *         null if this child account do not exist in parent database
     */
    public synchronized BindingAccountInfo getAssignBindingAccountInfo(Context context, String parentUserId,
                                                                       String bindingUserId) {
        if (null == context || TextUtils.isEmpty(parentUserId) || TextUtils.isEmpty(bindingUserId)) {
            Logger.e(TAG, "getAssignBindingAccountInfo ->> get invalid parameters.");
            return null;
        }
        Cursor cursor = null;
        try {
            // Reads every row and filters in Java rather than with a selection, so the cost grows
            // with the whole table, not with this parent's rows.
            cursor = context.getContentResolver().query(getUri(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tmpParentUserId = cursor.getString(cursor.getColumnIndex("parentUserId"));
                    String tmpBindingUserId = cursor.getString(cursor.getColumnIndex("bindingUserId"));
                    // The arguments are checked non-empty above, so equals is called on a non-null
                    // value even when a column value is null.
                    if (parentUserId.equals(tmpParentUserId) && bindingUserId.equals(tmpBindingUserId)) {
                        String usrName = cursor.getString(cursor.getColumnIndex("usrName"));
                        if (!TextUtils.isEmpty(usrName)) {
                            usrName = AES128_CBC.aesCbcDecrypter(usrName);
                        }
                        String nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                        String bindStatus = cursor.getString(cursor.getColumnIndex("bindStatus"));
                        // Returns the first matching row; the finally block still closes the
                        // cursor.
                        return new BindingAccountInfo(parentUserId, bindingUserId, usrName, nickName, bindStatus);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getAssignBindingAccountInfo() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "getAssignBindingAccountInfo() ->> failed : e=" + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return null;
    }

    /**
     * Gets the current connection status of a child userId.
     *
     * @param context: context
     * @param parentUserId: the parent account userId
     * @param bindingUserId: the binded account bindingUserId
     * @return the current status of the binded account.
     */
    public synchronized String getBindStatusByUserId(Context context, String parentUserId, String bindingUserId) {
        BindingAccountInfo info = getAssignBindingAccountInfo(context, parentUserId, bindingUserId);
        // A missing account, or invalid arguments, yields an empty string rather than null.
        return (info != null ? info.getBindStatus() : "");
    }

    /**
     * Set new bind status <br/>
     * Maybe context will be null in some case
     * @param context context
     * @param parentUserId parent account userId
     * @param bindingUserId child account userId
     * @param bindStatus binding status
     */
    public synchronized void setBindStatusByUserId(Context context, String parentUserId, String bindingUserId,
                                                   String bindStatus) {
        // Nested synchronized calls on the same instance are fine because Java monitors are
        // reentrant.
        BindingAccountInfo info = BindingAccountDBHelper.getInstance().getAssignBindingAccountInfo(context,
                parentUserId, bindingUserId);
        if (info == null) {
            Logger.e(TAG, "setBindStatusByUserId() ->> info:" + info);
            return;
        }
        // The info returned by the read holds the decrypted name, so setBindingAccountInfo
        // re-encrypts it exactly once before writing.
        info.setBindStatus(bindStatus);
        BindingAccountDBHelper.getInstance().setBindingAccountInfo(context, info);
    }

    /**
     * Inquiry some usrId usrName if this has been exist of the parent account database.
     * Maybe context will be null
     * @param context bind account context
     * @param parentUserId parent account userID
     * @param bindingUserId child account userID
     * @return the usrId has saved in parent account database/else false
     */
    public synchronized boolean isUserIdSavedInBindingAccounts(Context context, String parentUserId,
                                                               String bindingUserId) {
        if (null == context || TextUtils.isEmpty(parentUserId) || TextUtils.isEmpty(bindingUserId)) {
            Logger.e(TAG, "isUserIdSavedInBindingAccounts ->> get invalid parameters.");
            return false;
        }
        Cursor cursor = null;
        try {
            // Same full-table scan as getAssignBindingAccountInfo, but only reports whether a
            // match exists without decrypting anything.
            cursor = context.getContentResolver().query(getUri(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String tmpPrentUserId = cursor.getString(cursor.getColumnIndex("parentUserId"));
                    String tmpBindingUserId = cursor.getString(cursor.getColumnIndex("bindingUserId"));
                    if (parentUserId.equals(tmpPrentUserId) && bindingUserId.equals(tmpBindingUserId)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "isUserIdSavedInBindingAccounts() ->> failed . e = " + e);
        } catch (Exception e) {
            Logger.e(TAG, "isUserIdSavedInBindingAccounts() ->> failed : e=" + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return false;
    }

    /**
     * Delete all binding parent database info <br/>
     * context being null or a delete count of 0 represent delete database failed
     * @param context binding account information
     * @return true means delete success
     */
    public synchronized boolean deleteAllBindingAccounts(Context context) {
        // param check
        if (context == null) {
            Logger.e(TAG, "deleteAllBindingAccounts() ->> context:" + context);
            return false;
        }

        // A null selection deletes every row of the table, whatever the parent.
        int delCnt = context.getContentResolver().delete(getUri(), null, null);

        // delete failed
        if (delCnt == 0) {
            Logger.e(TAG, "deleteAllBindingAccounts() ->> failed.");
            return false;
        }
        Logger.d(TAG, "deleteAllBindingAccounts() ->> success.");
        return true;
    }
    /**
     * Delete the assigned child binding account information in parent database<br/>
     * context being null or a delete count of 0 represent delete database failed
     * @param context parent account context
     * @param parentUserId parent account userID
     * @param bindingUserId child account userID
     * @return true means delete success
     */
    public synchronized boolean deleteAssignBindingAccount(Context context, String parentUserId, String bindingUserId) {
        if (null == context || TextUtils.isEmpty(parentUserId) || TextUtils.isEmpty(bindingUserId)) {
            Logger.e(TAG, "deleteAssignBindingAccount ->> get invalid parameters.");
            return false;
        }
        // Removes only the single pair; the arguments are bound, not concatenated, into the
        // selection.
        int delCnt = context.getContentResolver().delete(getUri(), "parentUserId=? AND bindingUserId=?",
                new String[] { parentUserId, bindingUserId });

        // delete failed
        if (delCnt == 0) {
            Logger.e(TAG, "deleteAssignBindingAccount() ->> failed. parentUserId: " + parentUserId
                    + ", bindingUserId:" + bindingUserId);
            return false;
        }
        Logger.d(TAG, "deleteAssignBindingAccount() ->> success. parentUserId: " + parentUserId + ", bindingUserId:"
                + bindingUserId);
        return true;
    }

    /**
     * Delete the oldest binding accounts of the parent so that at most two of them remain.
     * @param context context
     * @param parentUserId parent account userId
     * @param totalSize number of binding accounts of the parent
     */
    public synchronized void deleteRedundantBindingAccounts(Context context, String parentUserId, int totalSize) {
        if ((null == context) || TextUtils.isEmpty(parentUserId)) {
            Logger.e(TAG, "deleteRedundantBindingAccounts ->> get invalid parameters.");
            return;
        }

        // Keeps two rows, for example a totalSize of 5 gives 3 deletes; totalSize is taken from
        // the caller and not recounted here.
        int redundantNumber = totalSize - 2;
        if (redundantNumber > 0) {
            for (int i = 0; i < redundantNumber; i++) {
                // Each pass removes the row with the smallest _id for this parent, which is the
                // oldest one provided _id grows with each insert; the parent id is bound twice,
                // once per placeholder.
                int delCnt = context.getContentResolver().delete(getUri(),
                        "parentUserId=? and _id=(select min(_id) from BindingAccountDB where parentUserId =?)",
                        new String[] { parentUserId, parentUserId });

                // delete failed
                if (delCnt == 0) {
                    // Here i is the loop counter, not a row _id.
                    Logger.e(TAG, "deleteRedundantBindingAccounts() ->> failed. _id: " + i);
                } else {
                    Logger.d(TAG, "deleteRedundantBindingAccounts() ->> success. _id: " + i);
                }
            }
        }
    }

    /**
     * Any query error is logged and counted as not existing, which makes the caller attempt an
     * insert.
     */
    private boolean existAccount(Context context, BindingAccountInfo info) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            cursor = context.getContentResolver().query(
                    getUri(), null,
                    "parentUserId=? and bindingUserId=?",
                    new String[]{info.getParentUserId(), info.getBindingUserId()},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "existAccount() ->> failed, ParentUserId=" + info.getParentUserId() +
                    "BindingUserId=" + info.getBindingUserId() + ", e=" + e);
        } finally {
            CloseUtils.close(cursor);
        }
        return exist;
    }

    private boolean updateBindingAccountInfo(Context context, BindingAccountInfo info) {
        ContentValues cv = makeContentValues(info);
        // update binding account information in Database
        int updateCnt = context.getContentResolver().update(getUri(), cv, "parentUserId=? and bindingUserId=?",
                new String[] { info.getParentUserId(), info.getBindingUserId() });
        // if update failed
        if (updateCnt == 0) {
            Logger.e(TAG, "updateBindingAccountInfo() ->> failed. "
                    + " ParentUserId=" + info.getParentUserId()
                    + "BindingUserId=" + info.getBindingUserId());
            return false;
        }
        Logger.d(TAG, "updateBindingAccountInfo() ->> succ, "
                + " ParentUserId=" + info.getParentUserId()
                + "BindingUserId=" + info.getBindingUserId());
        return true;
    }
    private boolean insertBindingAccountInfo(Context context, BindingAccountInfo info) {
        ContentValues cv = makeContentValues(info);
        //inser the usrInfo object to DB
        Uri insertUri = context.getContentResolver().insert(getUri(), cv);
        //insert success
        if (insertUri != null) {
            Logger.d(TAG, "insertBindingAccountInfo() ->> succ. "
                    + "ParentUserId=" + info.getParentUserId()
                    + "BindingUserId=" + info.getBindingUserId());
            return true;
        }
        Logger.e(TAG, "insertBindingAccountInfo() ->> failed. "
                + "ParentUserId=" + info.getParentUserId()
                + "BindingUserId=" + info.getBindingUserId());
        return false;
    }

    /**
     * The name is written exactly as held in info, so it must already be encrypted by the caller.
     */
    private ContentValues makeContentValues(BindingAccountInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("parentUserId", info.getParentUserId());
        cv.put("bindingUserId", info.getBindingUserId());
        cv.put("usrName", info.getUserName());
        cv.put("nickName", info.getNickName());
        cv.put("bindStatus", info.getBindStatus());
        return cv;
    }
}
