/*
 * Maps one named configuration value to a row of the common_config table, scoped by parent id and
 * child user id. Each of the four fields is tied to its column by @Column, and the getters and
 * setters read and write them directly.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

@Table("common_config")
public class CommonConfig {
    /**
     * The child's column is named "usrId" and maps to mUsrId, not to a field called child id.
     */
    public static final String COLUMN_CHILD_ID = "usrId";
    public static final String COLUMN_NAME = "config_name";
    public static final String COLUMN_PARENT_ID = "parentId";
    public static final String COLUMN_VALUE = "config_value";
    public static final String TABLE_NAME = "common_config";
    @Column(COLUMN_NAME)
    private String configName;
    @Column(COLUMN_VALUE)
    private String configValue;
    @Column(COLUMN_PARENT_ID)
    private String mParentId;
    @Column(COLUMN_CHILD_ID)
    private String mUsrId;

    public String getParentId() {
        return this.mParentId;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getUsrId() {
        return this.mUsrId;
    }

    public void setUsrId(String usrId) {
        this.mUsrId = usrId;
    }

    public String getConfigName() {
        return this.configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigValue() {
        return this.configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
