/*
 * Stand-in for the vendor ROM's action-bar extensions: shows or hides the start (up) icon of an
 * action bar and routes its clicks to a listener: to the platform's home view, or, for an action bar
 * served by a toolbar, to the toolbar's navigation button.
 */
package com.huawei.android.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

public class ActionBarEx {
    private ActionBarEx() {
    }

    /**
     * Shows or hides the start icon, with the given icon or the theme's up icon when it is null.
     *
     * @param actionBar the action bar
     * @param isShow whether the icon shows
     * @param icon the icon, or null for the theme's
     * @param listener the listener its clicks go to
     */
    public static void setStartIcon(ActionBar actionBar, boolean isShow, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(isShow);
        actionBar.setHomeAsUpIndicator(icon);
        Activity activity = findActivity(actionBar.getThemedContext());
        if (!isShow || listener == null || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        View home = decor.findViewById(android.R.id.home);
        if (home != null) {
            home.setOnClickListener(listener);
            return;
        }
        Toolbar toolbar = findToolbar(decor);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
