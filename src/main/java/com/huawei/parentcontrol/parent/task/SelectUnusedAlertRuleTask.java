/*
 * Reads the unused-alert rule for a parent id and family user id on a pool thread; CallbackTasker
 * then passes the returned rule, unchanged, to the consumer given to submit.
 */
package com.huawei.parentcontrol.parent.task;

import com.huawei.parentcontrol.parent.data.database.helper.UnusedAlertDbHelper;
import com.huawei.parentcontrol.parent.datastructure.UnusedAlertRule;

/**
 * 查询未使用提醒规则的任务，异步执行
 *
 */
public class SelectUnusedAlertRuleTask extends CallbackTasker<UnusedAlertRule> {
    private String mParentId;
    private String mFamilyUserId;

    /**
     * 构造函数
     *
     * @param parentId 家长id
     * @param familyUserId 家庭用户id
     */
    public SelectUnusedAlertRuleTask(String parentId, String familyUserId) {
        mParentId = parentId;
        mFamilyUserId = familyUserId;
    }

    @Override
    public UnusedAlertRule run() {
        return UnusedAlertDbHelper.getInstance().selectUnusedAlertRule(mParentId, mFamilyUserId);
    }
}
