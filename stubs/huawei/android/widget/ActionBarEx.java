/*
 * Stand-in for the vendor ROM's action-bar title extension: shows a custom title view in place of
 * the action bar's title.
 */
package huawei.android.widget;

import android.app.ActionBar;
import android.view.View;

public class ActionBarEx {
    private ActionBarEx() {
    }

    /**
     * Shows the given view as the title of the action bar (the toolbar that serves it, when there
     * is one, hosts the view through the action bar).
     *
     * @param actionBar the action bar
     * @param toolbar the toolbar serving as the action bar, or null
     * @param titleView the title view
     */
    public static void setCustomTitle(ActionBar actionBar, View toolbar, View titleView) {
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(titleView);
        actionBar.setDisplayShowCustomEnabled(titleView != null);
        actionBar.setDisplayShowTitleEnabled(titleView == null);
    }
}
