/*
 * Stores account profile rows (user id, user name, nickname and icon URL) in the account_info
 * table by handing every insert, update, delete and query to the generic BaseDbHelper methods,
 * with rows matched on the userId column. insertOrUpdate first calls queryByUid and inserts when
 * nothing matches, otherwise it updates the matching rows. parseCursor overrides the base class's
 * row conversion so query results come back as AccountInfo objects.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息数据库帮助类
 */
public class AccountInfoDbHelper extends BaseDbHelper<AccountInfo> {
    /**
     * 创建表的sql语句
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS account_info" +
            " (_id  INTEGER PRIMARY KEY," +
            "userId TEXT," +
            "userName TEXT," +
            "nickName TEXT," +
            "iconUrl TEXT" + " );";

    /**
     * 删除所有用户信息
     *
     * @return 删除所有数据是否成功
     */
    public boolean deleteAll() {
        // Null selection and arguments put no filter on the delete, so every row goes; the blank
        // AccountInfo is only the entity argument the base delete expects.
        return super.delete(new AccountInfo(), null, null);
    }

    /**
     * 通过帐号id删除用户信息
     *
     * @param uid 帐号id
     * @return 删除信息是否成功
     */
    public boolean deleteByUid(String uid) {
        // A null or empty uid is rejected before any database call, so the delete never runs with
        // a blank userId argument.
        if (TextUtils.isEmpty(uid)) {
            Logger.error(mTag, "deleteByUid -> get invalid params");
            return false;
        }
        return super.delete(new AccountInfo(), "userId=?", new String[]{uid});
    }

    /**
     * 插入或更新用户信息
     *
     * @param accountInfo 用户信息
     * @return 插入或更新用户信息是否成功
     */
    public boolean insertOrUpdate(AccountInfo accountInfo) {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getUserId())) {
            Logger.error(mTag, "insertOrUpdate -> get invalid params");
            return false;
        }
        // The existence check and the following write are two separate calls. For example, one
        // stored row for "u1" sends the call to update with userId='u1', and an empty list sends
        // it to insert.
        List<AccountInfo> data = queryByUid(accountInfo.getUserId());
        if (data == null || data.size() == 0) {
            Logger.debug(mTag, "data not in database, insert it");
            return super.insert(accountInfo);
        } else {
            Logger.debug(mTag, "data is in database, update it");
            return super.update(accountInfo, "userId=?",
                    new String[]{accountInfo.getUserId()});
        }
    }

    /**
     * 查询所有用户信息
     *
     * @return 所有用户信息列表
     */
    public List<AccountInfo> queryAll() {
        return super.query(new AccountInfo(), null, null);
    }

    /**
     * 查询id为指定id的用户信息
     *
     * @param uid 账户id
     * @return 该用户信息
     */
    public List<AccountInfo> queryByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            Logger.error(mTag, "queryByUid -> get invalid params");
            // Returns an empty list rather than null, so callers can test size() without a null
            // check.
            return new ArrayList<AccountInfo>(0);
        }
        return super.query(new AccountInfo(), "userId=?", new String[]{uid});
    }

    /**
     * 从数据库查询的cursor中解析出对象
     *
     * @param cursor cursor
     * @return 表中对象
     */
    @Override
    protected AccountInfo parseCursor(Cursor cursor) {
        AccountInfo data = new AccountInfo();
        // A null cursor yields an AccountInfo with no fields set instead of null.
        if (cursor == null) {
            return data;
        }

        // Columns are read by name, so the query must return all four; _id is not copied into the
        // object.
        data.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        data.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        data.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
        data.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));

        return data;
    }
}
