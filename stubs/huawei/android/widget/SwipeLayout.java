/*
 * Stand-in for the vendor ROM's swipe layout: a FrameLayout whose last child (the surface) is dragged
 * sideways to uncover its first child (the bottom view). The bottom view's layout_gravity gives the
 * drag edge (left, or right by default); its width is the drag distance. Drag listeners hear the
 * surface's moving edge as a fraction of the layout width, with the stage the drag has reached.
 */
package huawei.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private static final long CLOSE_DURATION_MS = 200L;

    private final List<OnDragListener> dragListeners = new ArrayList<>();

    private final int touchSlop;

    private final SwipeMode swipeMode = SwipeMode.ACTION;

    private int offset;

    private float downX;

    private float downY;

    private float lastX;

    private boolean isDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The side the bottom view is uncovered from.
     */
    public enum DragEdge {
        Left,
        Right
    }

    /**
     * LINKAGE: the bottom view follows the drag. ACTION: a drag released past the action threshold
     * triggers the bottom view's action and leaves the layout open for it.
     */
    public enum SwipeMode {
        LINKAGE,
        ACTION
    }

    /**
     * How far a drag has gone: not at all, partly uncovered, fully uncovered, past that, past the
     * action threshold, and the surface off the layout.
     */
    public enum Status {
        Close,
        Middle,
        Open,
        Viscous,
        Limit,
        Full
    }

    /**
     * Hears each move of the surface.
     */
    public interface OnDragListener {
        /**
         * Called when the surface moves.
         *
         * @param fraction position of the surface's moving edge as a fraction of the layout width
         * @param status the stage the drag has reached
         * @param touched whether a finger is down
         */
        void onDrag(float fraction, Status status, boolean touched);
    }

    public void addOnDragListener(OnDragListener listener) {
        if (listener != null && !dragListeners.contains(listener)) {
            dragListeners.add(listener);
        }
    }

    public void removeOnDragListener(OnDragListener listener) {
        dragListeners.remove(listener);
    }

    public View getSurfaceView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    public DragEdge getDragEdge() {
        View bottom = getCurrentBottomView();
        if (bottom != null && bottom.getLayoutParams() instanceof LayoutParams) {
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) bottom.getLayoutParams()).gravity,
                getLayoutDirection());
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                return DragEdge.Left;
            }
        }
        return DragEdge.Right;
    }

    public SwipeMode getSwipeMode() {
        return swipeMode;
    }

    public int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * How far the surface must be dragged for a release to trigger the action: halfway between
     * fully uncovering the bottom view and leaving the layout.
     *
     * @return the distance in pixels
     */
    public int getActionModeThreshold() {
        return (getDragDistance() + getTrackWidth()) / 2;
    }

    private int getTrackWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Moves the surface back over the bottom view.
     *
     * @param smooth whether it slides back or jumps
     * @param notify whether drag listeners hear the moves
     */
    public void close(boolean smooth, final boolean notify) {
        if (!smooth || offset == 0) {
            setOffset(0, false, notify);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0);
        animator.setDuration(CLOSE_DURATION_MS);
        animator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue(), false, notify));
        animator.start();
    }

    private Status statusOf(int distance) {
        int dragDistance = getDragDistance();
        if (distance <= 0) {
            return Status.Close;
        } else if (distance < dragDistance) {
            return Status.Middle;
        } else if (distance == dragDistance) {
            return Status.Open;
        } else if (distance < getActionModeThreshold()) {
            return Status.Viscous;
        } else if (distance < getTrackWidth()) {
            return Status.Limit;
        } else {
            return Status.Full;
        }
    }

    private void setOffset(int newOffset, boolean touched, boolean notify) {
        int clamped = Math.max(0, Math.min(newOffset, getTrackWidth()));
        View surface = getSurfaceView();
        if (surface != null && clamped != offset) {
            int shift = clamped - offset;
            surface.offsetLeftAndRight(getDragEdge() == DragEdge.Right ? -shift : shift);
        }
        offset = clamped;
        if (!notify || surface == null || getMeasuredWidth() == 0) {
            return;
        }
        int edge = getDragEdge() == DragEdge.Right ? surface.getRight() : surface.getLeft();
        float fraction = edge / (float) getMeasuredWidth();
        Status status = statusOf(offset);
        for (OnDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onDrag(fraction, status, touched);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(getDragEdge() == DragEdge.Right ? -offset : offset);
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void beginDrag(MotionEvent ev) {
        isDragging = true;
        lastX = ev.getX();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getSurfaceView() == null || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && startsDrag(ev)) {
                    beginDrag(ev);
                }
                break;
            default:
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getSurfaceView() == null || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && startsDrag(ev)) {
                    beginDrag(ev);
                }
                if (isDragging) {
                    float delta = ev.getX() - lastX;
                    lastX = ev.getX();
                    int towardOpen = (int) (getDragEdge() == DragEdge.Right ? -delta : delta);
                    setOffset(offset + towardOpen, true, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        Status status = statusOf(offset);
        if (swipeMode == SwipeMode.ACTION && (status == Status.Limit || status == Status.Full)) {
            setOffset(offset, false, true);
        } else if (offset * 2 >= getDragDistance()) {
            setOffset(getDragDistance(), false, true);
        } else {
            setOffset(0, false, true);
        }
    }
}
