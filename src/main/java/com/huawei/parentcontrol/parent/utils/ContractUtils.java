/*
 * Keeps five contract flags for each user in shared preferences, under keys made of a fixed prefix
 * and the user id, so each user's flags are kept apart. For example, "contract_agree_" + "u1"
 * gives the key "contract_agree_u1". Each setter writes one flag and each getter reads one back.
 * clearDataWhenUnbind writes false to all five, and isNeedShowContractCard combines them with the
 * user's role to decide whether the contract card is shown.
 */
package com.huawei.parentcontrol.parent.utils;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * 跟签约状态、流程状态相关的工具类
 */
public class ContractUtils {
    private static final String TAG = "ContractUtils";

    /**
     * Key prefixes for the five flags; changing one leaves values already stored under the old key
     * unread.
     */
    private static final String FLAG_VERSION_MATCH = "contract_version_matched_";

    private static final String FLAG_DEFAULT_CONFIG = "contract_default_config_";

    private static final String FLAG_AGREE_CONTRACT = "contract_agree_";

    private static final String FLAG_MODIFY_CONFIG = "contract_modify_config_";

    private static final String FLAG_STEPIN_CONFIG = "contract_stepin_config_";

    private ContractUtils() {
    }

    /**
     * 保存是否为默认配置
     *
     * @param isAgree 是否为默认配置
     */
    public static void setIsDefaultConfig(String userId, boolean isAgree) {
        Logger.debug(TAG, "setIsDefaultConfig:" + isAgree);
        SharedPreferencesUtils.setBooleanValue(GlobalContext.getContext(), FLAG_DEFAULT_CONFIG + userId, isAgree);
    }

    /**
     * 清除用户关联的数据
     */
    public static void clearDataWhenUnbind(String userId) {
        // Writes false rather than removing the keys, so after unbinding every flag reads back as
        // false.
        setVersionMatch(userId, false);
        setIsDefaultConfig(userId, false);
        setAgreement(userId, false);
        setModifiedConfig(userId, false);
        setStepInWelComePage(userId, false);
    }

    /**
     * 获取是否签约的状态
     *
     * @return 是否签约的状态
     */
    public static boolean isAgree(String userId) {
        return SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(), FLAG_AGREE_CONTRACT + userId);
    }

    /**
     * 获取是否为默认配置
     *
     * @return 是否为默认配置
     */
    public static boolean isDefaultConfig(String userId) {
        return SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(), FLAG_DEFAULT_CONFIG + userId);
    }

    /**
     * 获取是否修改过配置
     *
     * @return 是否修改过配置
     */
    public static boolean isModifiedConfig(String userId) {
        return SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(), FLAG_MODIFY_CONFIG + userId);
    }

    /**
     * 查询是否需要展示签约卡片
     *
     * @return 能否展示签约卡片
     */
    public static boolean isNeedShowContractCard(String userId) {
        // All five flags are read on each call; the card needs a matched version, no agreement
        // yet, no modified config and a user whose role name is "child".
        boolean isVersionMatch = isVersionMatched(userId);
        boolean isAgree = isAgree(userId);
        boolean isDefaultConfig = isDefaultConfig(userId);
        boolean isModified = isModifiedConfig(userId);
        boolean isStepIn = isStepInWelComePage(userId);
        UserRole currentUserRole = UserRole.getUserRole(userId);
        boolean isChildAccount = false;
        // A user with no known role counts as not a child, so the card is not shown for them.
        if (currentUserRole != null && "child".equals(currentUserRole.getRoleName())) {
            isChildAccount = true;
        }
        Logger.debug(TAG, "isNeedShowContractCard: isVersionMatch=" + isVersionMatch + ", isAgree=" + isAgree
            + ", isDefaultConfig=" + isDefaultConfig + ", isModified=" + isModified + ", isStepIn=" + isStepIn
            + ", isChild=" + isChildAccount);

        // 进入过欢迎页时不要求默认配置
        if (isStepIn) {
            return isVersionMatch && !isAgree && !isModified && isChildAccount;
        }

        return isVersionMatch && !isAgree && isDefaultConfig && !isModified && isChildAccount;
    }

    /**
     * 获取是否进入过欢迎界面
     *
     * @return 是否进入过欢迎界面
     */
    public static boolean isStepInWelComePage(String userId) {
        return SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(), FLAG_STEPIN_CONFIG + userId);
    }

    /**
     * 获取签约版本是否匹配
     *
     * @return 版本匹配返回true,否则返回false
     */
    public static boolean isVersionMatched(String userId) {
        return SharedPreferencesUtils.getBooleanValue(GlobalContext.getContext(), FLAG_VERSION_MATCH + userId);
    }

    /**
     * 保存是否签约
     *
     * @param isAgree 是否签约
     */
    public static void setAgreement(String userId, boolean isAgree) {
        Logger.debug(TAG, "setAgreement:" + isAgree);
        SharedPreferencesUtils.setBooleanValue(GlobalContext.getContext(), FLAG_AGREE_CONTRACT + userId, isAgree);
    }

    /**
     * 保存修改过配置的设置
     *
     * @param modified 配置是否被修改过
     */
    public static void setModifiedConfig(String userId, boolean modified) {
        Logger.debug(TAG, "setModifiedConfig:" + modified);
        SharedPreferencesUtils.setBooleanValue(GlobalContext.getContext(), FLAG_MODIFY_CONFIG + userId, modified);
    }

    /**
     * 保存是否进入过欢迎界面
     *
     * @param isCheck 是否进入过欢迎界面
     */
    public static void setStepInWelComePage(String userId, boolean isCheck) {
        Logger.debug(TAG, "setStepInWelComePage:" + isCheck);
        SharedPreferencesUtils.setBooleanValue(GlobalContext.getContext(), FLAG_STEPIN_CONFIG + userId, isCheck);
    }

    /**
     * 保存签约版本是否匹配
     *
     * @param isMatched 版本是否匹配
     */
    public static void setVersionMatch(String userId, boolean isMatched) {
        Logger.debug(TAG, "setVersionMatch:" + isMatched);
        SharedPreferencesUtils.setBooleanValue(GlobalContext.getContext(), FLAG_VERSION_MATCH + userId, isMatched);
    }
}
