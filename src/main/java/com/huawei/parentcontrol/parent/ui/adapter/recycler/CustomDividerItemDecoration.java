/*
 * Draws the theme's list divider after each visible child of a RecyclerView, below items in
 * vertical mode or to their right in horizontal mode. The constructor reads the drawable from the
 * theme and sets the orientation; getItemOffsets reserves the divider's size and onDraw paints
 * into that space. By default the last visible child gets no divider, which setNeedHideLastDivider
 * can change.
 */
package com.huawei.parentcontrol.parent.ui.adapter.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.parentcontrol.parent.tools.Logger;

/**
 * Draws the theme's list divider between the items of a RecyclerView.
 *
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * Theme attribute lookup array; index 0 is the list divider read in the constructor.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private static final String TAG = "CustomDividerItemDecoration";

    private Drawable mDivider;

    private int mOrientation;

    /**
     * Hides the divider of the last attached child view, which is not always the adapter's last
     * item.
     */
    private boolean isNeedHideLastDivider = true;

    /**
     * Reused for every child on each draw to avoid allocating a Rect per frame.
     */
    private final Rect mBounds = new Rect();

    /**
     * Default divider will be used
     *
     * @param context Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public CustomDividerItemDecoration(Context context, int orientation) {
        // With a null context no drawable is loaded and the orientation stays at its default 0,
        // HORIZONTAL, so nothing is drawn or offset.
        if (context == null) {
            Logger.error(TAG, "CustomDividerItemDecoration -> context is null");
            return;
        }
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        mDivider = typedArray.getDrawable(0);
        if (mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration.");
        }
        // The TypedArray must be recycled after reading; the drawable stays valid.
        typedArray.recycle();
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent,
                               RecyclerView.State state) {
        if (outRect == null) {
            Logger.error(TAG, "getItemOffsets -> outRect is null");
            return;
        }

        // Without a drawable no space is reserved, matching onDraw, which then draws nothing.
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (mOrientation == VERTICAL) {
            // Space is added only below each item (or to its right), which is where the draw
            // methods place the divider; the last item still gets the space even when its divider
            // is hidden.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    public boolean isNeedHideLastDivider() {
        return isNeedHideLastDivider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (canvas == null || parent == null) {
            Logger.error(TAG, "onDraw -> parent or canvas is null");
            return;
        }

        // Drawing is skipped until a layout manager is attached, since child bounds come from the
        // layout.
        if (parent.getLayoutManager() != null && mDivider != null) {
            if (mOrientation == VERTICAL) {
                drawVertical(canvas, parent);
            } else {
                drawHorizontal(canvas, parent);
            }
        }
    }

    /**
     * Set a custom divider. A null drawable is ignored.
     *
     * @param drawable drawable
     */
    public void setDrawable(Drawable drawable) {
        // A null drawable is logged and ignored, keeping the current divider.
        if (drawable == null) {
            Logger.error(TAG, "Drawable cannot be null.");
            return;
        }
        mDivider = drawable;
    }

    public void setNeedHideLastDivider(boolean needHideLastDivider) {
        isNeedHideLastDivider = needHideLastDivider;
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public final void setOrientation(int orientation) {
        // Any other value is logged and the previous orientation is kept.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            Logger.error(TAG, "Invalid orientation.");
            return;
        }
        mOrientation = orientation;
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        // When the parent clips to padding, dividers are clipped to the padded area and span only
        // its height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int childCount = parent.getChildCount();
        if (isNeedHideLastDivider()) {
            // With zero children this gives -1 and the loop does not run.
            childCount = childCount - 1;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation makes the divider follow a child during item animations; it
            // is drawn as the rightmost strip of the decorated bounds.
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int left;
        final int right;
        // Same padding rule as drawHorizontal, applied to the divider's left and right edges.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();
        if (isNeedHideLastDivider()) {
            childCount -= 1;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Bounds include margins and decoration insets, so the bottom edge lies past the space
            // getItemOffsets reserved.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            // The divider fills the bottom strip of the decorated bounds, one intrinsic height
            // tall, shifted by the child's Y translation.
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }
}
