/*
 * Draws a divider drawable between RecyclerView items: in horizontal mode a vertical bar along
 * each child's right edge, in vertical mode a line along each child's bottom edge. The constructor
 * loads the theme's listDivider drawable. getItemOffsets reserves the divider's intrinsic size on
 * that trailing edge of every item, and onDraw paints into that reserved strip. If the context is
 * null or the theme has no divider, mDivider stays null, so no space is reserved and nothing is
 * drawn until setDrawable supplies one.
 */
package com.huawei.parentcontrol.parent.ui.view.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.DisplayUtils;

/**
 * 自定义分割线类
 *
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Horizontal orientation.
     */
    public static final int HORIZONTAL = 0;

    /**
     * Vertical orientation.
     */
    public static final int VERTICAL = 1;

    /**
     * 分割线属性表
     */
    private static final int[] ATTRS = new int[] {
        android.R.attr.listDivider
    };

    /**
     * 卡片左边偏移
     */
    private static final int CARD_MARGIN_START = 12;

    /**
     * 卡片右边偏移
     */
    private static final int CARD_MARGIN_END = 12;
    private static final String TAG = "CustomDividerItemDecoration";

    /**
     * 上下文对象
     */
    private final Context mContext;
    /**
     * Drawable to dec item
     */
    private Drawable mDivider;

    /**
     * Current orientation
     */
    private int mOrientation;

    /**
     * Scratch rectangle reused for every child on every draw pass, so drawing allocates no new
     * Rect per item.
     */
    private final Rect mBounds = new Rect();

    /**
     * 最后一分割线是否隐藏
     */
    private boolean isNeedHideLastDivider = true;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param orientation 方向，取值为HORIZONTAL，VERTICAL
     */
    public CustomDividerItemDecoration(Context context, int orientation) {
        // The final field must be assigned on every path, so it is set before the null check; with
        // a null context mDivider stays null and mOrientation keeps its default 0, which is
        // HORIZONTAL.
        mContext = context;
        if (context == null) {
            Logger.error(TAG, "CustomDividerItemDecoration -> context is null");
            return;
        }
        // ATTRS has a single entry, so index 0 of the returned array is the theme's listDivider.
        TypedArray indexedAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = indexedAttributes.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG,
                "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration.");
        }
        // The TypedArray is recycled after the drawable is read; it must not be used after this
        // call.
        indexedAttributes.recycle();
        // An orientation other than HORIZONTAL or VERTICAL is rejected there and leaves
        // mOrientation at 0, which is HORIZONTAL.
        this.setOrientation(orientation);
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int top;
        final int bottom;

        // With clipToPadding the bar spans only the padded area and drawing is clipped to it;
        // otherwise it runs the full height of the parent.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int count = parent.getChildCount();
        // This skips the last attached child, which is the final adapter item only when that item
        // is laid out; with no children, count becomes -1 and the loop does not run.
        if (isNeedHideLastDivider()) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Decorated bounds include the right offset added in getItemOffsets, so the bar fills
            // that strip; adding translationX makes it follow animated items. Example: right 300,
            // translation 0, width 2 gives a bar from 298 to 300.
            final int linRight = mBounds.right + Math.round(child.getTranslationX());
            final int linLeft = linRight - mDivider.getIntrinsicWidth();
            mDivider.setBounds(linLeft, top, linRight, bottom);
            mDivider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            // The line is extended by the CARD_MARGIN_START and CARD_MARGIN_END values past both
            // side edges, so it reaches into the card margins, and only top and bottom padding are
            // clipped.
            left = -DisplayUtils.dp2px(mContext, CARD_MARGIN_START);
            right = parent.getWidth() + DisplayUtils.dp2px(mContext, CARD_MARGIN_END);
            canvas.clipRect(left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int count = parent.getChildCount();
        if (isNeedHideLastDivider()) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The line fills the bottom strip reserved in getItemOffsets, shifted by the child's
            // translationY.
            final int linBottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int linTop = linBottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, linTop, right, linBottom);
            mDivider.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null) {
            Logger.error(TAG, "getItemOffsets -> outRect is null");
            return;
        }
        // Without a divider no space is reserved, which matches onDraw drawing nothing in that
        // case.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Space is only ever added on the bottom (vertical) or right (horizontal) edge, so the
        // first item gets no leading gap. Space is reserved even for the last item whose divider
        // onDraw hides.
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * 最后一个item不添加分割线
     *
     * @return 最后一分割线是否隐藏：true->隐藏最后一个分割线，false->不隐藏
     */
    public boolean isNeedHideLastDivider() {
        return isNeedHideLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (c == null || parent == null) {
            Logger.error(TAG, "onDraw -> parent or c is null");
            return;
        }
        // The horizontal path calls getLayoutManager() on each child, so drawing stops here when
        // no layout manager is set.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Sets the {@link Drawable} for ond the dec.
     *
     * @param drawable the dec to be drawn on each item listed in the layout.
     */
    public void setDrawable(Drawable drawable) {
        // A null argument is ignored and the current divider is kept, so this method cannot clear
        // the divider.
        if (drawable == null) {
            Logger.error(TAG, "Drawable cannot be null.");
            return;
        }
        mDivider = drawable;
    }

    /**
     * 设置最后一个item不添加分割线
     *
     * @param needHide 最后一分割线是否隐藏：true->隐藏最后一个分割线，false->不隐藏
     */
    public void setNeedHideLastDivider(boolean needHide) {
        isNeedHideLastDivider = needHide;
    }

    /**
     * Sets the orientation for ond the dec.
     *
     * @param orientation 方向，取值为HORIZONTAL，VERTICAL
     */
    public final void setOrientation(int orientation) {
        // An invalid value is logged and ignored, keeping the previous orientation.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            Logger.error(TAG, "Invalid orientation.");
            return;
        }
        mOrientation = orientation;
    }
}
