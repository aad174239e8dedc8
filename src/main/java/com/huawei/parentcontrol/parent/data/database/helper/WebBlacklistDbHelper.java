/*
 * Stores blocked website domains per parent and student in the web_blacklist table, one row per
 * domain. Inserts go one domain at a time, with insertListWebBlack looping over insertWebBlack.
 * Deletes cover a single domain, a set of domains through a generated IN clause, or every domain
 * for the pair, and queryWebBlacklist turns the pair's rows into WebBlackList objects holding
 * domain and creation date. Each delete, insert and query method rejects an empty parent or
 * student id before touching the database, and one lazily created instance is shared through
 * getInstance.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.WebBlackList;
import com.huawei.parentcontrol.parent.data.WebBlacklistTable;
import com.huawei.parentcontrol.parent.tools.Logger;

import outline.helper.log.format.LogFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WebBlacklistDbHelper extends BaseDbHelper<WebBlacklistTable> {
    /**
     * createTime is filled by the column default because the insert values never set it;
     * date('now','localtime') stores only the local calendar date as YYYY-MM-DD, with no time of
     * day. Nothing in the schema prevents the same domain from being stored twice for a pair.
     */
    public static final String CREATE_SQL =
        "CREATE TABLE IF NOT EXISTS web_blacklist (id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "parentId TEXT,studentId TEXT,deviceId TEXT,domain TEXT,"
            + "createTime TIMESTAMP NOT NULL DEFAULT (date('now','localtime'))  );";

    private static final String TAG = "WebBlacklistDbHelper";

    private static volatile WebBlacklistDbHelper sWebBlacklistDbHelper = null;

    public static WebBlacklistDbHelper getInstance() {
        if (sWebBlacklistDbHelper == null) {
            synchronized (WebBlacklistDbHelper.class) {
                if (sWebBlacklistDbHelper == null) {
                    sWebBlacklistDbHelper = new WebBlacklistDbHelper();
                }
            }
        }
        return sWebBlacklistDbHelper;
    }

    /**
     * 删除网站黑名单某个名单
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @param domain 网站
     * @return 是否删除成功
     */
    public boolean delWebBlack(String parentId, String studentId, String domain) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "delWebBlack: null param");
            return false;
        }

        // The domain is not validated here, and only a row whose domain equals it exactly is
        // deleted, so case or spacing differences leave the row in place.
        String where =
                "parentId"
                        + "=? and "
                        + "studentId"
                        + "=? and "
                        + "domain"
                        + "=?";
        String[] wArgs = new String[]{parentId, studentId, domain};
        return super.delete(new WebBlacklistTable(), where, wArgs);
    }

    /**
     * 用来删除属于指定的家长账号和子女账号的所有网站黑名单域名
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @return 是否删除成功
     */
    public boolean deleteAllWebBlack(String parentId, String studentId) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "delAllWebBlack: null para");
            return false;
        }

        String where = "parentId" + "=? and " + "studentId" + "=?";
        String[] wArgs = new String[]{parentId, studentId};
        // Removes every domain of the pair in one statement, regardless of device id.
        return super.delete(new WebBlacklistTable(), where, wArgs);
    }

    /**
     * 删除网站黑名单表
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @param domainNames 网站名称
     * @return 是否删除成功
     */
    public boolean deleteListWebBlack(String parentId, String studentId, Set<String> domainNames) {
        // A null set is rejected with false, while an empty set below returns true without a
        // query.
        if (TextUtils.isEmpty(parentId)
                || TextUtils.isEmpty(studentId)
                || domainNames == null) {
            Logger.warn(TAG, "delListWebBlack: null param");
            return false;
        }
        int size = domainNames.size();
        LogFormatter.logWithNumber("delListWebBlack size: ", size, TAG);
        // This early return is needed because convertToQuerySentence(0) would produce just ")", an
        // invalid IN list.
        if (size == 0) {
            return true;
        }
        String sql =
                "parentId"
                        + "=? and "
                        + "studentId"
                        + "=? and "
                        + "domain"
                        + " in "
                        + convertToQuerySentence(size);
        String[] deleteParentIdAndStudentIdArgs = {parentId, studentId};
        // Placeholders and arguments line up by position: parentId and studentId fill the first
        // two, then the domains in the set's iteration order. For three domains the clause ends
        // with in (?,?,?) and finalArgs has five entries.
        String[] domainListArray = domainNames.toArray(new String[size]);

        ArrayList<String> args = new ArrayList<>(Arrays.asList(deleteParentIdAndStudentIdArgs));
        args.addAll(Arrays.asList(domainListArray));

        String[] finalArgs = new String[args.size()];
        args.toArray(finalArgs);
        return super.delete(new WebBlacklistTable(), sql, finalArgs);
    }

    /**
     * Builds a parenthesised list of size question marks by appending "?," each time and dropping
     * the trailing comma; for size 2 it goes from "(?,?," to "(?,?)". It needs a size of at least
     * 1.
     */
    private static String convertToQuerySentence(int size) {
        StringBuilder builder = new StringBuilder(0);
        builder.append("(");
        for (int i = 0; i < size; i++) {
            builder.append("?,");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        return builder.toString();
    }

    /**
     * 插入链表到黑名单表中
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @param domainNames 网站名称集合
     */
    public void insertListWebBlack(
            String parentId, String studentId, HashSet<String> domainNames) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "insertListWebBlack: null param");
            return;
        }

        if (domainNames == null || domainNames.isEmpty()) {
            Logger.warn(TAG, "insertListWebBlack: null domain");
            return;
        }

        // Each domain is inserted separately and its result discarded, so a rejected entry such as
        // an empty string is skipped silently while the others are still written.
        Iterator<String> iterator = domainNames.iterator();
        while (iterator.hasNext()) {
            insertWebBlack(parentId, studentId, iterator.next());
        }
    }

    /**
     * 插入数据到黑名单表中
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @param domain 网站名称
     * @return 是否插入成功
     */
    public boolean insertWebBlack(String parentId, String studentId, String domain) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "insertWebBlack: null param");
            return false;
        }

        if (TextUtils.isEmpty(domain)) {
            Logger.warn(TAG, "insertWebBlack: null domain");
            return false;
        }

        // Only parentId, studentId and domain reach the insert values, so createTime comes from
        // the column default.
        WebBlacklistTable table = new WebBlacklistTable(parentId, studentId, domain);
        return super.insert(table);
    }

    /**
     * 从网站黑名单表获取数据并转化为网站黑名单实体类
     *
     * @param parentId 家长账号
     * @param studentId 子女账号
     * @return WebBlackList 网站黑名单的实体类
     */
    public ArrayList<WebBlackList> queryWebBlacklist(String parentId, String studentId) {
        Logger.debug(TAG, "queryWebBlacklist begin");
        // The list is created before validation so invalid ids still return an empty list, never
        // null.
        ArrayList<WebBlackList> results = new ArrayList<WebBlackList>(0);
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(studentId)) {
            Logger.warn(TAG, "queryWebBlacklist: null parameter");
            return results;
        }

        String where = "parentId" + "=? and " + "studentId" + "=?";
        String[] selectionArgs = new String[]{parentId, studentId};
        List<WebBlacklistTable> tables = super.query(new WebBlacklistTable(), where, selectionArgs);
        for (WebBlacklistTable table : tables) {
            // Only domain and createTime are carried over; id, device id and the owning ids are
            // dropped.
            WebBlackList tempWebBlackList = new WebBlackList(table.getDomain(), table.getCreateTime());
            results.add(tempWebBlackList);
        }
        return results;
    }

    @Override
    protected ContentValues makeInsertContentValues(WebBlacklistTable table) {
        ContentValues values = new ContentValues();

        // A null table yields empty values rather than an exception.
        if (table != null) {
            values.put("parentId", table.getParentId());
            values.put("studentId", table.getStudentId());
            values.put("domain", table.getDomain());
        }
        return values;
    }

    @Override
    protected WebBlacklistTable parseCursor(Cursor cursor) {
        WebBlacklistTable white = new WebBlacklistTable();
        // A null cursor yields an empty entry rather than null.
        if (cursor == null) {
            Logger.error(TAG, "parseCursor: cursor is null");
            return white;
        }

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
        String studentId = cursor.getString(cursor.getColumnIndex("studentId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String domain = cursor.getString(cursor.getColumnIndex("domain"));
        String createTime =
                cursor.getString(cursor.getColumnIndex("createTime"));

        white.setId(id);
        white.setParentId(parentId);
        white.setStudentId(studentId);
        white.setDeviceId(deviceId);
        white.setDomain(domain);
        white.setCreateTime(createTime);

        return white;
    }
}
