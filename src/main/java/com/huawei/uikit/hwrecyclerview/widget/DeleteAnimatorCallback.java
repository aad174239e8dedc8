/*
 * Answers the item animator's request for a disappear animator during a delete, and returns that
 * animator or null. It unregisters itself first. It then reports failure with no animator if there
 * is no last visible position or no item info. Otherwise it puts the drawable of each hidden,
 * non-deleting item onto its overlay. If none was added it reports success without an animator; if
 * any was, it returns the recycler view's delete animator.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroupOverlay;

import java.util.List;

class DeleteAnimatorCallback implements HwDefaultItemAnimator.ItemDeleteCallBack {
    final HwRecyclerView hwRecyclerView;
    final HwDefaultItemAnimator animator;
    final List deleteItemInfos;

    DeleteAnimatorCallback(final HwRecyclerView hwRecyclerView, final HwDefaultItemAnimator hwDefaultItemAnimator, final List list) {
        this.hwRecyclerView = hwRecyclerView;
        this.animator = hwDefaultItemAnimator;
        this.deleteItemInfos = list;
    }

    @Override
    public Animator playDisappearAnimator() {
        this.animator.setItemDeleteCallBack(null);
        if (hwRecyclerView.mLastVisiblePosForDelete < 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: mLastVisiblePosForDelete is size is 0");
            hwRecyclerView.resetDeleteState();
            hwRecyclerView.mDeleteCallBack.notifyResult(false);
            return null;
        }
        if (deleteItemInfos == null || deleteItemInfos.size() == 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: size of deleteItemInfos is 0");
            hwRecyclerView.resetDeleteState();
            hwRecyclerView.mDeleteCallBack.notifyResult(false);
            return null;
        }
        // Counts drawables placed on overlays. For example, three infos with one deleting and two
        // hidden, each with an overlay and a drawable, give 2, so the delete animator is created.
        int addedCount = 0;
        for (int j = 0, size = deleteItemInfos.size(); j < size; ++j) {
            final HwRecyclerView.VisibleItemInfo visibleItemInfo = (HwRecyclerView.VisibleItemInfo) deleteItemInfos.get(j);
            // Hidden items that are not being deleted are drawn through the overlay instead.
            if (!visibleItemInfo.isDeleting) {
                final View view = visibleItemInfo.view;
                if (view != null && view.getAlpha() == 0.0f) {
                    final ViewGroupOverlay overlay = visibleItemInfo.overlay;
                    if (overlay != null) {
                        final ItemAnimDrawable animDrawable = visibleItemInfo.animDrawable;
                        if (animDrawable != null) {
                            overlay.add(animDrawable);
                            visibleItemInfo.isAddedToOverlay = true;
                            ++addedCount;
                        }
                    }
                }
            }
        }
        // With nothing placed on an overlay there is nothing to animate, so the state is reset and
        // the result is reported as true, unlike the two false outcomes above.
        if (addedCount <= 0) {
            hwRecyclerView.resetDeleteState();
            hwRecyclerView.mDeleteCallBack.notifyResult(true);
            return null;
        }
        return hwRecyclerView.createDeleteAnimator();
    }
}
