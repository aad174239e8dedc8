/*
 * Supplies the rollback detector with the recycler view's current vertical scroll offset, read
 * fresh on each call from computeVerticalScrollOffset.
 */
package com.huawei.uikit.hwrecyclerview.widget;

class ScrollOffsetProvider implements HwRollbackRuleDetector.RollBackScrollListener {
    final HwRecyclerView hwRecyclerView;

    ScrollOffsetProvider(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public int getScrollYDistance() {
        return hwRecyclerView.computeVerticalScrollOffset();
    }
}
