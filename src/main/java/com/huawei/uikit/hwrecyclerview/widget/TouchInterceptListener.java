/*
 * Routes the list's touch events through the item touch helper to select, drag and swipe items.
 * onInterceptTouchEvent records where a gesture starts, may pick up an item that is still
 * animating back, and claims the event stream once an item is selected. RecyclerView then sends
 * later events to onTouchEvent, which drags the item, scrolls and handles pointer changes. While
 * the helper moves an item to a designated position, every event is intercepted and onTouchEvent
 * only feeds the gesture detector.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;

class TouchInterceptListener implements RecyclerView.OnItemTouchListener {
    final HwItemTouchHelperEx helper;

    TouchInterceptListener(HwItemTouchHelperEx touchHelper) {
        this.helper = touchHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // During an automatic move to a designated position, every gesture is swallowed.
        if (this.helper.isMovingToDesignatedPos()) {
            return true;
        }

        // The gesture detector is created lazily on the first intercepted event, and the flag
        // stops it from being built twice.
        if (!this.helper.gestureDetectorReady) {
            this.helper.setupGestureDetector();
            this.helper.gestureDetectorReady = true;
        }

        this.helper.gestureDetector.a(event);
        HwItemTouchHelperEx.RecoverAnimation recoverAnimation;
        switch (event.getActionMasked()) {
            // ACTION_DOWN: this pointer and its start point become the reference for dx and dy.
            case 0:
                this.helper.activePointerId = event.getPointerId(0);
                this.helper.initialTouchX = event.getX();
                this.helper.initialTouchY = event.getY();
                this.helper.obtainVelocityTracker();
                // Touching an item that is still animating back takes it over. The start point is
                // shifted by the animation's current offset so the item continues from where it
                // is. The animation is then ended, a pending clearView is run, and the item is
                // selected again with its old action state. For example, a down at x 300 on an
                // item offset by 120 gives initialTouchX 180.
                if (this.helper.selected == null && (recoverAnimation = this.helper.findAnimation(event)) != null) {
                    HwItemTouchHelperEx touchHelper = this.helper;
                    touchHelper.initialTouchX -= recoverAnimation.currentX;
                    touchHelper = this.helper;
                    touchHelper.initialTouchY -= recoverAnimation.currentY;
                    this.helper.endRecoverAnimation(recoverAnimation.viewHolder, true);
                    if (this.helper.pendingCleanup.remove(recoverAnimation.viewHolder.itemView)) {
                        this.helper.callback.clearView(this.helper.recyclerView, recoverAnimation.viewHolder);
                    }

                    this.helper.select(recoverAnimation.viewHolder, recoverAnimation.actionState);
                    HwItemTouchHelperEx selectHelper = this.helper;
                    MotionEvent downEvent = event;
                    int selectedFlags = this.helper.selectedFlags;
                    int pointerIndex = 0;
                    selectHelper.updateDxDy(downEvent, selectedFlags, pointerIndex);
                }
                break;
            // ACTION_UP and ACTION_CANCEL drop the pointer and the selection.
            case 1:
            case 3:
                this.helper.activePointerId = -1;
                this.helper.select((RecyclerView.ViewHolder) null, 0);
                break;
            default:

                // Other actions, mainly moves, may start a swipe, as long as the active pointer is
                // still in the event.
                if (this.helper.activePointerId != -1) {
                    int index = event.findPointerIndex(this.helper.activePointerId);
                    if (index >= 0) {
                        this.helper.checkSelectForSwipe(event.getActionMasked(), event, index);
                    }
                }
        }

        VelocityTracker tracker = this.helper.velocityTracker;
        if (tracker != null) {
            tracker.addMovement(event);
        }

        // Returning true claims later events for onTouchEvent, but only while an item is selected.
        return this.helper.selected != null;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child asks the list not to intercept, the current selection is released.
        if (disallowIntercept) {
            this.helper.select((RecyclerView.ViewHolder) null, 0);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        helper.gestureDetector.a(motionEvent);
        // Mirrors the intercept guard: apart from the gesture detector, events are ignored during
        // a designated move.
        if (!helper.isMovingToDesignatedPos()) {
            if (helper.velocityTracker != null) {
                helper.velocityTracker.addMovement(motionEvent);
            }

            // Without an active pointer there is nothing to track.
            if (helper.activePointerId == -1) {
                return;
            }

            int actionMasked = motionEvent.getActionMasked();
            int index = motionEvent.findPointerIndex(helper.activePointerId);
            if (index >= 0) {
                helper.checkSelectForSwipe(actionMasked, motionEvent, index);
            }

            // checkSelectForSwipe may have just selected an item, so selected is read after that
            // call.
            RecyclerView.ViewHolder selected = helper.selected;
            if (selected == null) {
                return;
            }

            switch (actionMasked) {
                case 0:
                    return;
                case 3:
                    if (helper.velocityTracker != null) {
                        helper.velocityTracker.clear();
                    }
                    // Cancel clears the tracker, then ends the selection like an up event.
                case 1:
                    helper.select((RecyclerView.ViewHolder) null, 0);
                    helper.activePointerId = -1;
                    return;
                // ACTION_MOVE: the offsets are updated and the item may be moved past a neighbour.
                // The scroll runnable then runs at once instead of waiting for its post, and the
                // list redraws.
                case 2:
                    if (index >= 0) {
                        helper.updateDxDy(motionEvent, helper.selectedFlags, index);
                        helper.moveIfNecessary(selected);
                        helper.recyclerView.removeCallbacks(helper.scrollRunnable);
                        helper.scrollRunnable.run();
                        helper.recyclerView.invalidate();
                    }

                    return;
                case 4:
                default:
                    return;
                // A second finger going down changes nothing while an item is held.
                case 5:
                    return;
                // ACTION_POINTER_UP of the tracked finger hands tracking to another pointer: index
                // 1 if the lifted pointer was at index 0, otherwise index 0.
                case 6:
                    int actionIndex = motionEvent.getActionIndex();
                    if (motionEvent.getPointerId(actionIndex) == helper.activePointerId) {
                        byte otherIndex;
                        if (actionIndex == 0) {
                            otherIndex = 1;
                        } else {
                            otherIndex = 0;
                        }

                        helper.activePointerId = motionEvent.getPointerId(otherIndex);
                        helper.updateDxDy(motionEvent, helper.selectedFlags, actionIndex);
                    }

            }
        }
    }
}
