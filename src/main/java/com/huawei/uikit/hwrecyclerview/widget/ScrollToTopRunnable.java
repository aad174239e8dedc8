/*
 * Smooth-scrolls the recycler view to position 0 after prepareScrollToTop. It posts the
 * scroll-used event to the rollback detector proxy only on the first run, guarded by
 * mIsScrollUsedEventPosted.
 */
package com.huawei.uikit.hwrecyclerview.widget;

class ScrollToTopRunnable implements Runnable {
    final HwRecyclerView hwRecyclerView;

    ScrollToTopRunnable(final HwRecyclerView hwRecyclerView) {
        this.hwRecyclerView = hwRecyclerView;
    }

    @Override
    public void run() {
        hwRecyclerView.prepareScrollToTop();
        hwRecyclerView.smoothScrollToPosition(0);
        if (!hwRecyclerView.mIsScrollUsedEventPosted) {
            hwRecyclerView.mRollbackRuleDetectorProxy.postScrollUsedEvent();
            hwRecyclerView.mIsScrollUsedEventPosted = true;
        }
    }
}
