/*
 * Holds one app's name, icon, package, category and time-limit settings, and orders apps for
 * display. compareTo first deals with missing pinyin, then sorts each app into a class
 * (time-limited, always allowed, forbidden or default-limited) from its type, limit flag and
 * minutes. It hands off to the handler for its own class, which ranks the other app and returns
 * COMPARE_FAILED when the other app fits none of its cases. compareTo then tries the next handler
 * and finally plain pinyin collation. The result puts time-limited apps first, shortest limit
 * first, then always allowed, forbidden and default-limited apps, each group by pinyin.
 */
package com.huawei.parentcontrol.parent.data;

import android.graphics.drawable.Drawable;

import java.text.Collator;

public class AppInfo implements Comparable<AppInfo> {
    /**
     * Internal marker meaning the handler cannot rank the other app, so compareTo moves on when it
     * sees it.
     */
    private static final int COMPARE_FAILED = -2;
    /**
     * Means this app sorts before the other one.
     */
    private static final int DEFAULT_COMPARE = -1;

    /**
     * One collator for the default locale, shared by every instance, compares pinyin.
     */
    private static Collator sCollator = Collator.getInstance();

    private boolean isRestrictedTimeEnabled;
    private int mCategoryId;
    private Drawable mIcon;
    private CharSequence mName;
    private String mPackageName;
    private CharSequence mPinyin;
    private int mRestrictedBackgroundTimeMin = 0;
    /**
     * Limit minutes start at 30. With the flag on, 0 marks the app as forbidden and more than 0 as
     * time-limited.
     */
    private int mRestrictedTimeMin = 30;
    private int mType;

    public AppInfo() {

    }

    private int handleAlwaysAllow(AppInfo other) {
        if (isTimeLimit(other)) { // 时段限制，排第一
            return 1;
        } else if (isAlwaysAllow(other)) { // 总是允许，排第二
            return sCollator.compare(mPinyin, other.mPinyin);
        } else if (isForbidUse(other) || isDefaultLimit(other)) { // 禁用和默认限制，排第三第四
            return DEFAULT_COMPARE;
        }
        return COMPARE_FAILED;
    }

    private int handleDefaultLimit(AppInfo other) {
        // 时段限制，总是允许，禁用，排第四名
        if (isTimeLimit(other) || isAlwaysAllow(other) || isForbidUse(other)) {
            return 1;
        } else if (isDefaultLimit(other)) { // 同为默认限制，按拼音排序
            return sCollator.compare(mPinyin, other.mPinyin);
        }
        return COMPARE_FAILED;
    }

    /**
     * Reached only when some input is missing. A null target ranks equal, an app without pinyin
     * ranks after one that has it, and two apps without pinyin rank equal.
     */
    private int handleErrorInput(AppInfo target) {
        if (target == null) {
            return 0;
        } else if (target.getPinyin() == null && mPinyin == null) {
            return 0;
        } else if (target.getPinyin() == null) {
            return DEFAULT_COMPARE;
        } else if (mPinyin == null) {
            return 1;
        } else {
            return DEFAULT_COMPARE;
        }
    }

    private int handleForbidUse(AppInfo other) {
        // 时段限制，总是允许排第一名第二名
        if (isTimeLimit(other) || isAlwaysAllow(other)) {
            return 1;
        } else if (isForbidUse(other)) { // 同为禁用，按拼音排序
            return sCollator.compare(mPinyin, other.mPinyin);
        } else if (isDefaultLimit(other)) { // 默认限制排在禁用之后
            return DEFAULT_COMPARE;
        }
        return COMPARE_FAILED;
    }

    private int handleTimeLimit(AppInfo other) {
        if (isTimeLimit(other)) {
            if (mRestrictedTimeMin == other.mRestrictedTimeMin) { // 限制时间相同，按首字母排序
                return sCollator.compare(mPinyin, other.mPinyin);
            }
            // Shorter limit comes first: 30 against 60 gives -1, and 60 against 30 gives 1.
            return mRestrictedTimeMin > other.mRestrictedTimeMin ? 1 : DEFAULT_COMPARE;
        }
        if (isAlwaysAllow(other) || isForbidUse(other) || isDefaultLimit(other)) {
            return DEFAULT_COMPARE;
        }
        return COMPARE_FAILED;
    }

    private boolean isAlwaysAllow(AppInfo target) {
        return target.getType() == AppTime.TYPE_ALWAYS_ALLOW;
    }

    private boolean isDefaultLimit(AppInfo target) {
        // Restricted apps with the limit flag off count as default-limited whatever their minutes.
        return target.getType() == AppTime.TYPE_RESTRICTED && !target.isRestrictedTimeEnabled();
    }

    private boolean isForbidUse(AppInfo target) {
        return target.getType() == AppTime.TYPE_RESTRICTED
                && target.isRestrictedTimeEnabled() && target.getRestrictedTimeMin() == 0;
    }

    private boolean isTimeLimit(AppInfo target) {
        return target.getType() == AppTime.TYPE_RESTRICTED
                && target.isRestrictedTimeEnabled() && target.getRestrictedTimeMin() > 0;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode keep Object identity, so two instances for one package are unequal.
        return super.equals(o);
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public CharSequence getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public CharSequence getPinyin() {
        return mPinyin;
    }

    public int getRestrictedBackgroundTimeMin() {
        return mRestrictedBackgroundTimeMin;
    }

    public int getRestrictedTimeMin() {
        return mRestrictedTimeMin;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isRestrictedTimeEnabled() {
        return isRestrictedTimeEnabled;
    }

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setName(CharSequence name) {
        mName = name;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPinyin(CharSequence pinyin) {
        mPinyin = pinyin;
    }

    public void setRestrictedBackgroundTimeMin(int restrictedBackgroundTimeMin) {
        mRestrictedBackgroundTimeMin = restrictedBackgroundTimeMin;
    }

    public void setRestrictedTimeEnabled(boolean restrictedTimeEnabled) {
        isRestrictedTimeEnabled = restrictedTimeEnabled;
    }

    public void setRestrictedTimeMin(int restrictedTimeMin) {
        mRestrictedTimeMin = restrictedTimeMin;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "AppInfo title = " + mName + ", packageName = " + mPackageName
                + ", type = " + mType + ", category id = " + mCategoryId;
    }

    @Override
    public int compareTo(AppInfo target) {
        // Pinyin is checked first because every handler and the final step pass it to the
        // collator.
        if (target == null || target.getPinyin() == null || mPinyin == null) {
            return handleErrorInput(target);
        }
        if (isTimeLimit(this)) {
            int ret = handleTimeLimit(target);
            if (ret != COMPARE_FAILED) {
                return ret;
            }
        }
        if (isAlwaysAllow(this)) {
            int ret = handleAlwaysAllow(target);
            if (ret != COMPARE_FAILED) {
                return ret;
            }
        }
        if (isForbidUse(this)) {
            int ret = handleForbidUse(target);
            if (ret != COMPARE_FAILED) {
                return ret;
            }
        }
        if (isDefaultLimit(this)) {
            int ret = handleDefaultLimit(target);
            if (ret != COMPARE_FAILED) {
                return ret;
            }
        }
        // Reached when an app falls into no known class, such as a type that is neither always
        // allowed nor restricted. Then only pinyin decides.
        return sCollator.compare(mPinyin, target.mPinyin);
    }

    /**
     * Structure method to init struct default parameter
     *
     * @param packageName packageName
     * @param appName appName
     * @param type type
     */
    public AppInfo(String packageName, String appName, int type) {
        mPackageName = packageName;
        // A null or empty app name is replaced by the package name.
        if (appName == null || appName.length() == 0) {
            // Default use package name to be app name if getting app name from package manager failed
            // so that global title will not be null
            mName = packageName;
        } else {
            mName = appName;
        }
        mType = type;
    }
}
