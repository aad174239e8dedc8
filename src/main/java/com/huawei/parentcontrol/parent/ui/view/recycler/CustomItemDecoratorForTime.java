/*
 * Adds a fixed gap of mHeightPx pixels above every RecyclerView item except the one at adapter
 * position 0, so the gaps appear only between items.
 */
package com.huawei.parentcontrol.parent.ui.view.recycler;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义分割线
 */
public class CustomItemDecoratorForTime extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mHeightPx;

    /**
     * 构造函数
     *
     * @param heightPx 高度
     */
    public CustomItemDecoratorForTime(int heightPx) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0x00000000);
        this.mHeightPx = heightPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null || view == null || parent == null || state == null) {
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for views being removed,
        // and -1 is not 0, so those views also keep the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = mHeightPx;
        }
    }
}
