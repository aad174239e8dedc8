/*
 * Lets a RecyclerView item ask its listener to begin dragging the given ViewHolder.
 */
package com.huawei.parentcontrol.parent.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
