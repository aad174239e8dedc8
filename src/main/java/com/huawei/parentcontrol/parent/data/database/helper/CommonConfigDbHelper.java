/*
 * Stores string settings in the common_config table, each addressed by config name, user id and
 * parent id together. getValue returns the value of the first matching row. setValue calls
 * getValue and inserts a row when the result is empty, or otherwise updates the matching rows, all
 * while holding the lock on the singleton. The singleton is created lazily with double-checked
 * locking on a volatile field.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.parentcontrol.parent.data.CommonConfig;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

/**
*@功能描述: 处理信息数据库的都种操作
*/
public class CommonConfigDbHelper extends BaseDbHelper<CommonConfig> {
    private static final String TAG = "CommonConfigDbHelper";

    /**
     * The _id column is never set by makeContentValues, so rows written through this class leave
     * it empty unless the provider fills it.
     */
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS common_config ( _id TEXT,config_name TEXT,config_value TEXT,usrId TEXT,parentId TEXT )";

    /**
     * Arguments must be supplied in this order: name, usrId, parentId. setValue takes parentId
     * before userId, but still builds its arguments in this order.
     */
    private static final String WHERE = "config_name=? and usrId=? and parentId=?";

    private static volatile CommonConfigDbHelper singleton = null;

    /**
     * CommonConfigDbHelper.
     *
     * @return CommonConfigDbHelper
     */
    public static CommonConfigDbHelper getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (singleton == null) {
            synchronized (CommonConfigDbHelper.class) {
                if (singleton == null) {
                    singleton = new CommonConfigDbHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns "" when any key is empty, when no row matches, or when the query fails, since query
     * then returns an empty list. A NULL config_value in the first row is returned as null.
     */
    public String getValue(String commonConfigName, String usrId, String parentId) {
        String returnValue = "";
        if (TextUtils.isEmpty(commonConfigName) || TextUtils.isEmpty(usrId) || TextUtils.isEmpty(parentId)) {
            Logger.error(TAG, "CommonConfigDbHelper - > data is empty,return string empty ");
        } else {
            CommonConfig entity = new CommonConfig();
            String[] selectArgs = new String[]{commonConfigName, usrId, parentId};
            List<CommonConfig> list = super.query(entity, WHERE, selectArgs);
            if (list != null) {
                if (list.size() == 0) {
                    return returnValue;
                }
                for (CommonConfig item : list) {
                    if (item != null) {
                        returnValue = item.getConfigValue();
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Puts parentId and usrId under the column names used in WHERE. A null entity yields empty
     * values.
     */
    public ContentValues makeContentValues(CommonConfig entity) {
        if (entity == null) {
            return new ContentValues();
        } else {
            ContentValues values = new ContentValues();
            values.put("config_name", entity.getConfigName());
            values.put("config_value", entity.getConfigValue());
            values.put("parentId", entity.getParentId());
            values.put("usrId", entity.getUsrId());
            return values;
        }
    }

    /**
     * Empty names, values or ids are rejected, so a setting cannot be cleared to "" through this
     * method.
     */
    public boolean setValue(String commonConfigName, String commonConfigValue, String parentId, String userId) {
        // Locking on the instance makes the read-then-write below atomic relative to other
        // setValue calls on this helper, though not relative to direct getValue or base-class
        // writes.
        synchronized (this) {
            CommonConfig configTemp = new CommonConfig();
            configTemp.setConfigName(commonConfigName);
            configTemp.setConfigValue(commonConfigValue);
            configTemp.setUsrId(userId);
            configTemp.setParentId(parentId);
            if (TextUtils.isEmpty(commonConfigName) || TextUtils.isEmpty(commonConfigValue)
                || TextUtils.isEmpty(userId) || TextUtils.isEmpty(parentId)) {
                Logger.error(TAG, "data is empty,return false");
                return false;
            }
            String getVaule = getValue(commonConfigName, userId, parentId);
            // Because setValue never stores an empty value, an empty result means no row exists
            // yet. A row whose stored value is empty is also treated as missing and gets a second
            // row inserted.
            if (TextUtils.isEmpty(getVaule)) {
                Logger.info(TAG, "CommonConfigDbHelper -> if getValue is null insert data");
                return super.insert(configTemp);
            } else {
                Logger.info(TAG, "CommonConfigDbHelper -> if getValue is not null ,update data");
                String[] selectArgs = new String[]{configTemp.getConfigName(), configTemp.getUsrId(),
                    configTemp.getParentId()};
                return super.update(configTemp, WHERE, selectArgs);
            }
        }
    }

    @Override
    protected ContentValues makeInsertContentValues(CommonConfig entity) {
        return makeContentValues(entity);
    }

    @Override
    protected ContentValues makeUpdateContentValues(CommonConfig entity) {
        return makeContentValues(entity);
    }

    @Override
    protected CommonConfig parseCursor(Cursor cursor) {
        // Reads only the four columns makeContentValues writes, so _id is not carried into the
        // object.
        CommonConfig returnCornJob = new CommonConfig();
        returnCornJob.setConfigName(cursor.getString(cursor.getColumnIndex("config_name")));
        returnCornJob.setConfigValue(cursor.getString(cursor.getColumnIndex("config_value")));
        returnCornJob.setUsrId(cursor.getString(cursor.getColumnIndex("usrId")));
        returnCornJob.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
        return returnCornJob;
    }
}
