// Stand-in for the vendor UI kit's HwSubTabWidget: a row of text tabs. Tapping a tab selects it
// and tells the tabs' listeners (and the pager adapter attached to the widget) which tab was
// left, chosen or chosen again. The chosen tab's text is black, the others' grey.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> mSubTabs = new ArrayList<>();

    private HwSubTab mSelectedSubTab;

    private HwSubTabListener mPagerListener;

    public HwSubTabWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Makes a tab for this widget; it shows once added (HwSubTabFragmentPagerAdapter.addSubTab).
     *
     * @param text the tab's text
     * @param listener told when the tab is chosen, chosen again or left
     * @param tag any object the caller keeps with the tab
     * @return the new tab
     */
    public HwSubTab newSubTab(CharSequence text, HwSubTabListener listener, Object tag) {
        return new HwSubTab(this, text, listener, tag);
    }

    void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTab.setPosition(mSubTabs.size());
        mSubTabs.add(subTab);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        subTab.getView().setGravity(Gravity.CENTER);
        addView(subTab.getView(), params);
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    void setPagerListener(HwSubTabListener listener) {
        mPagerListener = listener;
    }

    /**
     * Selects the tab at the position unless it is already the selected one, so a page change
     * caused by choosing a tab does not report that tab as chosen again.
     */
    void setSubTabSelected(int position) {
        if (position >= 0 && position < mSubTabs.size() && mSubTabs.get(position) != mSelectedSubTab) {
            selectSubTab(mSubTabs.get(position));
        }
    }

    void selectSubTab(HwSubTab subTab) {
        FragmentTransaction ft = beginTransaction();
        HwSubTab old = mSelectedSubTab;
        if (old == subTab) {
            dispatch(subTab, ft, Event.RESELECTED);
        } else {
            mSelectedSubTab = subTab;
            if (old != null) {
                old.getView().setSelected(false);
                dispatch(old, ft, Event.UNSELECTED);
            }
            subTab.getView().setSelected(true);
            dispatch(subTab, ft, Event.SELECTED);
        }
        if (ft != null && !ft.isEmpty()) {
            ft.commitAllowingStateLoss();
        }
    }

    private enum Event {
        SELECTED, RESELECTED, UNSELECTED
    }

    private void dispatch(HwSubTab subTab, FragmentTransaction ft, Event event) {
        notifyListener(subTab.getListener(), subTab, ft, event);
        notifyListener(mPagerListener, subTab, ft, event);
    }

    private static void notifyListener(HwSubTabListener listener, HwSubTab subTab, FragmentTransaction ft,
        Event event) {
        if (listener == null) {
            return;
        }
        switch (event) {
            case SELECTED:
                listener.onSubTabSelected(subTab, ft);
                break;
            case RESELECTED:
                listener.onSubTabReselected(subTab, ft);
                break;
            default:
                listener.onSubTabUnselected(subTab, ft);
                break;
        }
    }

    /**
     * A transaction of the hosting activity's fragment manager, handed to the listeners and
     * committed if they put anything in it; null outside a FragmentActivity.
     */
    private FragmentTransaction beginTransaction() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
