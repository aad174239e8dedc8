/*
 * Adjusts the recycler view's bottom padding while it scrolls, based on the height of its last
 * attached child. The padding is half the view height minus half the child height, so a 1000 px
 * view with a 200 px last child gets 400 px.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BottomPaddingScrollListener extends RecyclerView.OnScrollListener {
    final HwRecyclerView hwRecyclerView;

    BottomPaddingScrollListener(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        final RecyclerView.LayoutManager layoutManager = hwRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final int childCount = layoutManager.getChildCount();
        if (childCount < 1) {
            return;
        }
        // Takes the last attached child by its index in the layout.
        final View viewByPosition = layoutManager.getChildAt(childCount - 1);
        if (viewByPosition == null) {
            return;
        }
        // Bottom padding that lets the view be scrolled to the vertical center.
        final int paddingBottom = (int)(hwRecyclerView.getHeight() * 0.5f - viewByPosition.getHeight() * 0.5f);
        // Padding is only rewritten when it differs, so repeated scroll callbacks with the same
        // result leave padding alone. The current bottom padding is stored in
        // mOriginalPaddingBottom just before it is replaced.
        if (hwRecyclerView.getPaddingBottom() != paddingBottom) {
            hwRecyclerView.mOriginalPaddingBottom = hwRecyclerView.getPaddingBottom();
            hwRecyclerView.setPadding(hwRecyclerView.getPaddingLeft(), hwRecyclerView.getPaddingTop(), hwRecyclerView.getPaddingRight(), paddingBottom);
        }
    }
}
