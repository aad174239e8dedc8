/*
 * Static helpers for scrollbar extent, offset and range, built from a first and a last reference
 * child. Each returns 0 when the layout has no children, state.b() is 0, or either child is null.
 * Without smooth scrollbars the results count item positions. With smooth scrollbars, the span
 * d(endChild) minus g(startChild) is divided by the number of positions the two children cover.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class LayoutHelper {
    private LayoutHelper() {
    }
    
    static int computeScrollExtent(final RecyclerView.z state, final androidx.recyclerview.widget.r orientationHelper, final View startChild, final View endChild, final RecyclerView.LayoutManager layoutManager, final boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0) {
            if (state.b() != 0) {
                if (startChild != null) {
                    if (endChild != null) {
                        if (!smoothScrollbarEnabled) {
                            // The position count is inclusive: children at positions 3 and 7 give
                            // 5.
                            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
                        }
                        final int extent = orientationHelper.d(endChild) - orientationHelper.g(startChild);
                        // The span is capped by o(); for example, a span of 900 with o() of 800
                        // returns 800.
                        return Math.min(orientationHelper.o(), extent);
                    }
                }
            }
        }
        return 0;
    }
    
    static int computeScrollOffset(final RecyclerView.z state, final androidx.recyclerview.widget.r orientationHelper, final View startChild, final View endChild, final RecyclerView.LayoutManager layoutManager, final boolean smoothScrollbarEnabled, final boolean reverseLayout) {
        if (layoutManager.getChildCount() != 0) {
            if (state.b() != 0) {
                if (startChild != null) {
                    if (endChild != null) {
                        final int min = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
                        final int max = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
                        int itemsBefore;
                        // In reverse layout the items before the window are counted from the end,
                        // so b() of 50 and max 19 give 30; otherwise min is used directly.
                        if (reverseLayout) {
                            itemsBefore = Math.max(0, state.b() - max - 1);
                        }
                        else {
                            itemsBefore = Math.max(0, min);
                        }
                        if (!smoothScrollbarEnabled) {
                            return itemsBefore;
                        }
                        // Scales itemsBefore by the average span per position, then adds n() minus
                        // g(startChild). Example: itemsBefore 10 and a span of 400 over 5
                        // positions give 80 each, so 800; with n() 0 and g() -20, the result is
                        // 820.
                        return Math.round(itemsBefore * ((float)Math.abs(orientationHelper.d(endChild) - orientationHelper.g(startChild)) / (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1)) + (orientationHelper.n() - orientationHelper.g(startChild)));
                    }
                }
            }
        }
        return 0;
    }
    
    static int computeScrollRange(final RecyclerView.z state, final androidx.recyclerview.widget.r orientationHelper, final View startChild, final View endChild, final RecyclerView.LayoutManager layoutManager, final boolean smoothScrollbarEnabled) {
        if (layoutManager.getChildCount() != 0) {
            if (state.b() != 0) {
                if (startChild != null) {
                    if (endChild != null) {
                        if (!smoothScrollbarEnabled) {
                            // The non-smooth range is the raw b() count, matching the
                            // position-based extent and offset.
                            return state.b();
                        }
                        // The smooth range is the average span per position times b(). A span of
                        // 400 over 5 positions with b() of 50 gives 4000, truncated to int.
                        return (int)((orientationHelper.d(endChild) - orientationHelper.g(startChild)) / (float)(Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.b());
                    }
                }
            }
        }
        return 0;
    }
}
