/*
 * Decides the view type for each list entry and uses one row layout for every type. AppInfo
 * entries are sorted into whitelist, time-restricted, forbidden or other, and GroupInfo entries
 * get the group type; AppListAdapter uses these ids to pick text and dividers.
 */
package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.data.AppInfo;
import com.huawei.parentcontrol.parent.data.GroupInfo;

/**
 * AppList Multi-itemized files
 *
 */
public class AppListMultiItem implements IMultiItem<Object> {
    public static final int ITEM_WHITE = 100;
    public static final int ITEM_FORBID = 101;
    public static final int ITEM_RESTRICT = 102;
    public static final int ITEM_OTHER = 103;
    public static final int ITEM_GROUP = 104;

    @Override
    public int getItemLayoutId(int type) {
        // Every type shares one layout; the adapter shows or hides parts of it.
        return R.layout.item_app_list_type;
    }

    @Override
    public int getItemTypeId(int position, Object item) {
        // Application side management application category
        if (item instanceof AppInfo) {
            AppInfo info = (AppInfo) item;

            // Any app type other than 1 is whitelisted, whatever its restriction fields hold.
            if (info.getType() != 1) {
                return ITEM_WHITE;
            }
            // Type-1 apps need restriction enabled: more than 0 minutes means restricted, exactly
            // 0 means forbidden, else they fall through to other.
            if (info.isRestrictedTimeEnabled() && info.getRestrictedTimeMin() > 0) {
                return ITEM_RESTRICT;
            } else if (info.isRestrictedTimeEnabled() && info.getRestrictedTimeMin() == 0) {
                return ITEM_FORBID;
            }
        }

        if (item instanceof GroupInfo) {
            return ITEM_GROUP;
        }

        // The other category is displayed by default
        return ITEM_OTHER;
    }
}
