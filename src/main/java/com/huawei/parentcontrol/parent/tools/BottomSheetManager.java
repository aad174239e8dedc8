/*
 * Keeps a row of round buttons floating just above a draggable bottom sheet, and keeps the sheet's
 * handle icon in step with the sheet. addListener registers slide, state, layout and text
 * listeners on the sheet. Each of these paths ends in refreshNaviViewLocation, which moves the
 * button row up by either the collapsed drawer height or the full content height and swaps the
 * handle image through transChange. refreshBottomSheet posts its work so that the sheet height and
 * height gap are recomputed from measured view heights after layout, and then repositions the row
 * for the sheet's current state.
 */
package com.huawei.parentcontrol.parent.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.uikit.phone.hwbottomsheet.widget.HwBottomSheet;

/**
 * bottom sheet viewer manager
 */
public class BottomSheetManager {
    /**
     * bottom sheet slide
     */
    public static final int BOTTOM_SHEET_SLIDING = 0;

    /**
     * bottom sheet status changed
     */
    public static final int BOTTOM_SHEET_STATUS_CHANGED = 1;

    /**
     * These two values are selectors passed to transChange to choose the handle image, not pixel
     * amounts.
     */
    private static final int TRANSLATION_COLLAPSED = 1;

    private static final int TRANSLATION_EXPENDED = 2;

    private static final String TAG = "BottomSheetManager";

    /**
     * Holds the last value given to refreshBottomSheet; while it is true, setImageIndicate ends on
     * the upward handle whatever state is asked for.
     */
    private boolean mIsRuleListEmpty;

    private Context mContext;

    private View mRootView;

    private HwBottomSheet mHwBottomSheet;

    private LinearLayout mDragContentParent;

    private LinearLayout mLinearIndicate;

    private ImageView mImageIndicate;

    private View mPositionLayout;

    /**
     * bottom sheet constructor
     *
     * @param rootView bottom rootView
     * @param hwBottomSheet bottom sheet view
     * @param dragContentParent bottom sheet content parent
     * @param context context
     */
    public BottomSheetManager(View rootView, HwBottomSheet hwBottomSheet, LinearLayout dragContentParent,
        Context context) {
        mRootView = rootView;
        mHwBottomSheet = hwBottomSheet;
        mDragContentParent = dragContentParent;
        // getDrawerHeight reads these views without a null check, so the root layout must contain
        // ll_indicate and position_layout.
        mLinearIndicate = mRootView.findViewById(R.id.ll_indicate);
        mImageIndicate = rootView.findViewById(R.id.iv_indicate);
        mPositionLayout = rootView.findViewById(R.id.position_layout);
        mContext = context;
    }

    private int getDragContentHeight() {
        return mDragContentParent.getHeight();
    }

    /**
     * Sums the indicator row, the position layout and the margin_s dimension; for example 48 + 120
     * + 8 gives 176 px. Heights read as 0 before layout, which is why refreshBottomSheet posts its
     * work instead of running it at once.
     */
    private int getDrawerHeight() {
        int linearIndicate = mLinearIndicate.getHeight();
        return linearIndicate + mPositionLayout.getHeight()
            + mContext.getResources().getDimensionPixelSize(R.dimen.margin_s);
    }

    /**
     * Returns the sheet height minus the content height, for example 1000 - 600 = 400. When the
     * rule list view exists but has no children, the drawer height is used instead, giving 1000 -
     * 176 = 824. When the view is absent, the content-based gap is kept.
     */
    private int getHeightGap() {
        int bottomSheetHeight = mHwBottomSheet.getHeight();
        int heightGap = bottomSheetHeight - getDragContentHeight();
        ViewGroup viewGroup = mRootView.findViewById(R.id.alert_rule_list);
        if (viewGroup != null && viewGroup.getChildCount() < 1) {
            heightGap = bottomSheetHeight - getDrawerHeight();
        }
        return heightGap;
    }

    /**
     * For sliding, the target comes from isCollapsed and currentState is ignored; for a status
     * change, it comes from currentState's ordinal. Translations are negative, so the row moves up
     * by the chosen height.
     */
    private void refreshNaviViewLocation(int sheetState,
        com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState currentState, boolean isCollapsed) {
        View naviView = mRootView.findViewById(R.id.ll_round_buttons);
        if (naviView == null) {
            Log.w(TAG, "refreshNaviViewLocation(), view not found");
            return;
        }

        int contentHeight = getDragContentHeight();
        int drawerHeight = getDrawerHeight();

        if (sheetState == BOTTOM_SHEET_SLIDING) {
            if (isCollapsed) {
                transChange(naviView, -drawerHeight, TRANSLATION_COLLAPSED);
            } else {
                transChange(naviView, -contentHeight, TRANSLATION_EXPENDED);
            }
        } else if (sheetState == BOTTOM_SHEET_STATUS_CHANGED && currentState != null) {
            int stateValue = currentState.ordinal();
            // ordinal 0 is EXPANDED, ordinal 1 is COLLAPSED
            switch (stateValue) {
                case 1:
                    transChange(naviView, -drawerHeight, TRANSLATION_COLLAPSED);
                    break;
                case 0:
                    transChange(naviView, -contentHeight, TRANSLATION_EXPENDED);
                    break;
                default:
                    break;
            }
        } else {
            Log.w(TAG, "refreshNaviViewLocation method:NavButton has not moved!");
        }
    }

    private void setTextChangedListener() {
        TextView detailAddressText = mHwBottomSheet.findViewById(R.id.detail_address_text);
        if (detailAddressText != null) {
            detailAddressText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    refreshBottomSheet(false);
                }
            });
        }
    }

    /**
     * Both branches apply the same translation; the third argument only decides the handle image,
     * upward for collapsed and downward for expanded.
     */
    private void transChange(View naviView, int translationYCollapsed, int translationExpended) {
        if (translationExpended == TRANSLATION_COLLAPSED) {
            naviView.animate().translationY(translationYCollapsed).start();
            Log.w(TAG,
                "refreshNaviViewLocation()  | BOTTOM_SHEET_STATUS_CHANGED | -translationYCollapsed: "
                    + translationYCollapsed);
            setImageIndicate(true);
        } else {
            naviView.animate().translationY(translationYCollapsed).start();
            setImageIndicate(false);
            Log.w(TAG,
                "refreshNaviViewLocation()  | BOTTOM_SHEET_STATUS_CHANGED | -translationYExpended: "
                    + translationYCollapsed);
        }
    }

    /**
     * Adds slide, state, layout and text listeners to keep the position of the floating
     * buttons in line with the drawer.
     */
    public void addListener() {
        if (mHwBottomSheet == null) {
            return;
        }
        mHwBottomSheet.addSheetSlideListener(
            new com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View drawer, float slideOffset) {
                Log.w(TAG, "onSheetSlide()");
                // An offset above 0.5 places the row at the expanded height, and an offset at or
                // below 0.5 places it at the collapsed height. The row therefore jumps between two
                // positions during a drag instead of tracking the finger.
                if (slideOffset > 0.5) {
                    refreshNaviViewLocation(BOTTOM_SHEET_SLIDING, null, false);
                } else {
                    refreshNaviViewLocation(BOTTOM_SHEET_SLIDING, null, true);
                }
            }

            @Override
            public void onSheetStateChanged(View drawer,
                com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState oldState,
                com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState newState) {
                // A change with no previous state is logged and ignored.
                if (oldState == null) {
                    Log.e(TAG, "onSheetStateChanged()");
                    return;
                }
                int dragging =
                    com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState.DRAGGING.getStateValue();
                // Changes that leave DRAGGING are skipped, so after a drag the position set by the
                // last slide callback stays in place.
                if (oldState.getStateValue() == dragging) {
                    return;
                }
                Log.w(TAG, "onSheetStateChanged()");
                // The new state is passed in as the state to position for.
                refreshNaviViewLocation(BOTTOM_SHEET_STATUS_CHANGED, newState, false);
            }
        });
        mHwBottomSheet.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
                // Refreshes only when the top or bottom edge moved. The refresh is posted so it
                // runs after the current layout pass, and refreshBottomSheet posts once more
                // before measuring.
                if ((top != oldTop) | (bottom != oldBottom)) {
                    mHwBottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshBottomSheet(false);
                        }
                    });
                }
            }
        });

        // The text watcher is added only if the sheet contains detail_address_text; each text edit
        // refreshes with the empty-list flag set to false.
        setTextChangedListener();
    }

    /**
     * refresh bottom sheet view
     *
     * @param isRuleListEmpty true or false which determine if rule list empty
     */
    public void refreshBottomSheet(boolean isRuleListEmpty) {
        if (mHwBottomSheet == null) {
            return;
        }
        // Stored before posting because setImageIndicate reads it later, when the posted runnable
        // calls transChange.
        mIsRuleListEmpty = isRuleListEmpty;
        mHwBottomSheet.post(new Runnable() {
            @Override
            public void run() {
                // The order matters: sheet height first, then the gap, then the reposition, which
                // reads the sheet's current state at that moment.
                setHwSheetHeight();
                setHwHeightGap();
                refreshNaviViewLocation(BOTTOM_SHEET_STATUS_CHANGED, mHwBottomSheet.getSheetState(), false);
            }
        });
    }

    /**
     * refresh the height gap of the bottom sheet
     */
    public void setHwHeightGap() {
        // Unlike refreshBottomSheet, this method has no null check, so the sheet must be non-null
        // before it is called.
        mHwBottomSheet.setHeightGap(getHeightGap());
    }

    /**
     * set the height of bottom sheet to the drawer height
     */
    public void setHwSheetHeight() {
        // The sheet height is set to the drawer height, the same value the collapsed translation
        // uses.
        int drawerHeight = getDrawerHeight();
        mHwBottomSheet.setSheetHeight(drawerHeight);
    }

    /**
     * set the handle image of the bottom sheet indicator
     *
     * @param isReverse true shows the upward handle, false the downward handle
     */
    public void setImageIndicate(boolean isReverse) {
        if (mImageIndicate == null) {
            return;
        }
        if (isReverse) {
            mImageIndicate.setImageResource(R.drawable.ic_bottomsheet_handle_up);
        } else {
            mImageIndicate.setImageResource(R.drawable.ic_bottomsheet_handle_down);
        }
        // This check overrides the choice above, so an empty rule list always leaves the upward
        // handle showing.
        if (mIsRuleListEmpty) {
            mImageIndicate.setImageResource(R.drawable.ic_bottomsheet_handle_up);
        }
    }
}
