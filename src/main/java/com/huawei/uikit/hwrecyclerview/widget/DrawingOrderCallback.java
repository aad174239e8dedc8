/*
 * Reorders child drawing so the helper's overdrawChild is painted last, on top of its neighbours.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import androidx.recyclerview.widget.RecyclerView;

class DrawingOrderCallback implements RecyclerView.ChildDrawingOrderCallback {
    final HwItemTouchHelperEx helper;

    DrawingOrderCallback(HwItemTouchHelperEx touchHelper) {
        this.helper = touchHelper;
    }

    @Override
    public int onGetChildDrawingOrder(int childCount, int index) {
        if (this.helper.overdrawChild == null) {
            return index;
        } else {
            int overdrawPosition = this.helper.overdrawChildPosition;
            // A value of -1 means the index is not cached yet, so it is looked up once and stored
            // on the helper.
            if (overdrawPosition == -1) {
                overdrawPosition = this.helper.recyclerView.indexOfChild(this.helper.overdrawChild);
                this.helper.overdrawChildPosition = overdrawPosition;
            }

            // The last slot draws the overdraw child, and children from its index onward shift
            // down by one. For example, with 5 children and the overdraw child at 1, the drawing
            // order is 0, 2, 3, 4, 1.
            return index == childCount - 1 ? overdrawPosition : (index >= overdrawPosition ? index + 1 : index);
        }
    }
}
