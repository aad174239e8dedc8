/*
 * Draws a delete icon as three layered drawables: a background, plus a head and a body that each
 * rotate about their own pivot point as an animation progresses. inflate reads the child
 * drawables, the per-stage rotation degrees, the viewport size and the pivots from XML attributes.
 * onBoundsChange sizes the children and turns the viewport into pixel scale factors. setProgress
 * splits an overall 0–1 progress into two linear stages, and draw combines those stage values with
 * the degrees to get each angle. Pivots are in viewport units and are scaled at draw time, so the
 * viewport must be set before bounds change for the scale to match.
 */
package com.huawei.drawable.delete;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteDrawable extends Drawable {
    private static final int DEFAULT_BODY_STAGE_1_ROTATION_DEGREES = 0;

    /**
     * With stage 1 at 0, the body holds still for the first half and reaches 0 + (-10) = -10
     * degrees at full progress, while the head reaches 12 + 5 = 17 degrees.
     */
    private static final int DEFAULT_BODY_STAGE_2_ROTATION_DEGREES = -10;

    // the degrees head and body rotates at first stage(0-0.5 of progress)
    private static final int DEFAULT_HEAD_STAGE_1_ROTATION_DEGREES = 12;

    // the degrees head and body rotates at second stage(0.5-1 of progress)
    private static final int DEFAULT_HEAD_STAGE_2_ROTATION_DEGREES = 5;

    /**
     * Resource id 0 means the attribute was absent, so inflate keeps whatever child drawable was
     * already set.
     */
    private static final int DEFAULT_RES_ID = 0;

    // the default viewport width and height
    private static final int DEFAULT_VIEWPORT_SIZE = 40;

    /**
     * Threshold under which setProgress treats a new value as unchanged and skips invalidation.
     */
    private static final float EPSILON = 0.000001f;

    /**
     * Used to find the centre of the bounds, which is the pivot for horizontal mirroring.
     */
    private static final float HALF = 0.5f;

    private static final boolean IS_DEBUG = false;

    // the num of animation stages
    public static final int STAGE_NUM = 2;

    /**
     * Fraction of the total progress taken by each stage; STAGE_NUM times STAGE_SIZE covers the
     * full 0–1 range.
     */
    public static final float STAGE_SIZE = 0.5f;

    private static final String TAG = "DeleteDrawable";

    /**
     * Pivots are in viewport units (40 by 40 by default), not pixels; drawDrawable multiplies them
     * by mScaleX and mScaleY.
     */
    private static final PointF DEFAULT_HEAD_ROTATION_POINT = new PointF(29.5f, 13.5f);

    private static final PointF DEFAULT_BODY_ROTATION_POINT = new PointF(27.6f, 15.2f);

    /**
     * Final and updated through set, so setRotationPoint copies values in rather than replacing
     * the instance.
     */
    private final PointF mHeadRotationPoint =
            new PointF(DEFAULT_HEAD_ROTATION_POINT.x, DEFAULT_HEAD_ROTATION_POINT.y);

    private final PointF mBodyRotationPoint =
            new PointF(DEFAULT_BODY_ROTATION_POINT.x, DEFAULT_BODY_ROTATION_POINT.y);

    /**
     * Children come from inflate or setDrawable; draw skips a null one with a log, and bounds,
     * alpha and colour filter calls need all three.
     */
    private Drawable mBackground;

    private Drawable mHead;

    private Drawable mBody;

    /**
     * Per-stage rotation amounts; draw weights each by its stage progress and adds the results.
     */
    private int mHeadStage1RotationDegrees = DEFAULT_HEAD_STAGE_1_ROTATION_DEGREES;

    private int mHeadStage2RotationDegrees = DEFAULT_HEAD_STAGE_2_ROTATION_DEGREES;

    private int mBodyStage1RotationDegrees = DEFAULT_BODY_STAGE_1_ROTATION_DEGREES;

    private int mBodyStage2RotationDegrees = DEFAULT_BODY_STAGE_2_ROTATION_DEGREES;

    /**
     * onBoundsChange divides the bounds by these to get mScaleX and mScaleY.
     */
    private int mViewportWidth = DEFAULT_VIEWPORT_SIZE;

    private int mViewportHeight = DEFAULT_VIEWPORT_SIZE;

    /**
     * When true, draw flips horizontally in right-to-left layouts; it is set from XML or from
     * setAutoMirrored.
     */
    private boolean mIsAutoMirrored = false;

    // this value is the progress of whole animation
    private float mProgress = 0.0f;

    // this value is the progress of stage 1 of animation (between 0f-1f)
    private float mStage1Progress = 0.0f;

    // this value is the progress of stage 2 of animation (between 0f-1f)
    private float mStage2Progress = 0.0f;

    /**
     * Pixels per viewport unit; stays 1 until onBoundsChange runs with all three children set and
     * a positive viewport.
     */
    private float mScaleX = 1.0f;

    private float mScaleY = 1.0f;

    private boolean mIsMirrored = false;

    private void drawBackground(Canvas canvas) {
        if (mBackground == null) {
            Log.e(TAG, "drawBackground failed background drawable is null");
            return;
        }

        mBackground.draw(canvas);
    }

    /**
     * save and restore keep the mirror and rotation of one child from carrying over to the next.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable, float rotate, PointF rotationPoint) {
        if (drawable == null) {
            Log.e(TAG, "draw head or body failed drawable is null");
            return;
        }

        canvas.save();
        if (isNeedMirroring()) {
            // Because the flip comes before the rotation, the rotation runs in flipped space, so
            // the pivot stays on the same part of the art and the turn appears mirrored on screen.
            canvas.scale(-1f, 1f, getBounds().width() * HALF, getBounds().height() * HALF);
        }
        // Example: 80 px bounds over the 40-unit viewport give a scale of 2, which puts the
        // default head pivot at (59, 27) px.
        canvas.rotate(rotate, rotationPoint.x * mScaleX, rotationPoint.y * mScaleY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getDrawable(int resId, Resources resources, Resources.Theme theme) {
        // Passing the theme lets theme attribute references inside the child resolve.
        return resources.getDrawable(resId, theme);
    }

    private boolean isNeedMirroring() {
        // Both conditions must hold; auto-mirroring alone does not flip in left-to-right layouts.
        return isAutoMirrored() && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private static TypedArray obtainThemedAttributes(
            Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme only the raw attribute set is read; with one, theme references and
        // styles resolve as well.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            Log.e(TAG, "draw canvas is null!");
            return;
        }

        // Background goes first so the head and body paint over it.
        drawBackground(canvas);

        Drawable head = mHead;
        // Example: progress 0.75 gives stage 1 = 1 and stage 2 = 0.5, so the head turns 12 × 1 + 5
        // × 0.5 = 14.5 degrees.
        float headRotate =
                mHeadStage1RotationDegrees * mStage1Progress + mHeadStage2RotationDegrees * mStage2Progress;
        PointF headRotationPoint = mHeadRotationPoint;
        drawDrawable(canvas, head, headRotate, headRotationPoint);

        Drawable body = mBody;
        // The same progress turns the body 0 × 1 + (-10) × 0.5 = -5 degrees.
        float bodyRotate =
                mBodyStage1RotationDegrees * mStage1Progress + mBodyStage2RotationDegrees * mStage2Progress;
        PointF bodyRotationPoint = mBodyRotationPoint;
        drawDrawable(canvas, body, bodyRotate, bodyRotationPoint);
    }

    @Override
    public int getIntrinsicHeight() {
        // Size follows the background alone; with no background the base Drawable reports -1,
        // meaning no intrinsic size.
        if (null != mBackground) {
            return mBackground.getIntrinsicHeight();
        } else {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (null != mBackground) {
            return mBackground.getIntrinsicWidth();
        } else {
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme t)
            throws IOException, XmlPullParserException {
        // Returns before calling super when any required input is null, so no attributes are read.
        if (r == null || parser == null || attrs == null) {
            Log.e(TAG, "resources, xmlPullParser or attributeSet is null when inflating drawable");
            return;
        }

        super.inflate(r, parser, attrs, t);

        // Current field values serve as the defaults below, so attributes missing from the XML
        // keep earlier settings.
        TypedArray typedArray = obtainThemedAttributes(r, t, attrs, R.styleable.DeleteDrawable);
        if (null == typedArray) {
            Log.e(TAG, "typedArray is null when inflating drawable");
            return;
        }

        {
            mIsAutoMirrored =
                    typedArray.getBoolean(R.styleable.DeleteDrawable_autoMirrored, mIsAutoMirrored);
        }

        int resIdNormal = typedArray.getResourceId(R.styleable.DeleteDrawable_background, DEFAULT_RES_ID);
        // Each child is replaced only when its attribute gives a nonzero id.
        if (resIdNormal != DEFAULT_RES_ID) {
            mBackground = getDrawable(resIdNormal, r, t);
        }

        int resIdPressed = typedArray.getResourceId(R.styleable.DeleteDrawable_head, DEFAULT_RES_ID);
        if (resIdPressed != DEFAULT_RES_ID) {
            mHead = getDrawable(resIdPressed, r, t);
        }

        int resIdDisabled = typedArray.getResourceId(R.styleable.DeleteDrawable_body, DEFAULT_RES_ID);
        if (resIdDisabled != DEFAULT_RES_ID) {
            mBody = getDrawable(resIdDisabled, r, t);
        }

        setHeadRotationDegrees(
                typedArray.getInteger(
                        R.styleable.DeleteDrawable_headStage1RotationDegrees, mHeadStage1RotationDegrees),
                typedArray.getInteger(
                        R.styleable.DeleteDrawable_headStage2RotationDegrees, mHeadStage2RotationDegrees));

        setBodyRotationDegrees(
                typedArray.getInteger(
                        R.styleable.DeleteDrawable_bodyStage1RotationDegrees, mBodyStage1RotationDegrees),
                typedArray.getInteger(
                        R.styleable.DeleteDrawable_bodyStage2RotationDegrees, mBodyStage2RotationDegrees));

        // Only stored here; the scale it feeds is recomputed at the next onBoundsChange.
        setViewportSize(
                typedArray.getInteger(R.styleable.DeleteDrawable_viewportWidth, mViewportWidth),
                typedArray.getInteger(R.styleable.DeleteDrawable_viewportHeight, mViewportHeight));

        float headRotationPointX =
                typedArray.getFloat(
                        R.styleable.DeleteDrawable_headRotationPointX, mHeadRotationPoint.x);
        float headRotationPointY =
                typedArray.getFloat(
                        R.styleable.DeleteDrawable_headRotationPointY, mHeadRotationPoint.y);
        float buddyRotationPointX =
                typedArray.getFloat(
                        R.styleable.DeleteDrawable_bodyRotationPointX, mBodyRotationPoint.x);
        float buddyRotationPointY =
                typedArray.getFloat(
                        R.styleable.DeleteDrawable_bodyRotationPointY, mBodyRotationPoint.y);
        // Copies the values into the existing pivot points.
        setRotationPoint(
                new PointF(headRotationPointX, headRotationPointY),
                new PointF(buddyRotationPointX, buddyRotationPointY));

        // Must come after every read from typedArray.
        typedArray.recycle();
    }

    @Override
    public boolean isAutoMirrored() {
        return mIsAutoMirrored;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds == null) {
            Log.e(TAG, "on bounds change: bounds is null!");
            return;
        }

        // All three children are required; if any is missing, neither the bounds nor the scale
        // change.
        if (mBackground == null || mHead == null || mBody == null) {
            Log.e(TAG, "on bounds change failed drawable is null, bounds:" + bounds);
            return;
        }

        // change the size of drawable's bound immediately
        mBackground.setBounds(bounds);
        // Head and body share the full bounds, so both pivots are measured on the same viewport
        // grid.
        mHead.setBounds(bounds);
        mBody.setBounds(bounds);

        // calculate the scale of viewport, and it will be used to change the size concretely
        if (mViewportWidth > 0) {
            // Example: 120 px wide over a 40-unit viewport gives mScaleX = 3.
            mScaleX = (float) bounds.width() / mViewportWidth;
        } else {
            // A non-positive viewport keeps the previous scale instead of dividing by it.
            Log.e(TAG, "mViewportWidth value is invalid, value is " + mViewportWidth);
        }

        if (mViewportHeight > 0) {
            mScaleY = (float) bounds.height() / mViewportHeight;
        } else {
            Log.e(TAG, "mViewportHeight value is invalid, value is " + mViewportHeight);
        }

        super.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies only when all three children exist; otherwise nothing changes.
        if (mBackground == null
                || mHead == null
                || mBody == null) {
            Log.e(TAG, "set alpha failed drawable is null");
            return;
        }

        mBackground.setAlpha(alpha);
        mHead.setAlpha(alpha);
        mBody.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        // Invalidates only on an actual change, but the base class is always told so its own state
        // matches.
        if (mIsAutoMirrored != mirrored) {
            mIsAutoMirrored = mirrored;
            invalidateSelf();
        }

        super.setAutoMirrored(mirrored);
    }

    /**
     * Does not invalidate; the new degrees appear at the next draw.
     */
    public void setBodyRotationDegrees(int bodyStage1RotationDegrees, int bodyStage2RotationDegrees) {
        mBodyStage1RotationDegrees = bodyStage1RotationDegrees;
        mBodyStage2RotationDegrees = bodyStage2RotationDegrees;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mBackground == null
                || mHead == null
                || mBody == null) {
            Log.e(TAG, "set ColorFilter failed drawable is null");
            return;
        }

        mBackground.setColorFilter(cf);
        mHead.setColorFilter(cf);
        mBody.setColorFilter(cf);
    }

    /**
     * The new children get bounds and scale only at the next onBoundsChange.
     */
    public void setDrawable(Drawable background, Drawable head, Drawable body) {
        mBackground = background;
        mHead = head;
        mBody = body;
    }

    /**
     * Does not invalidate; the new degrees appear at the next draw.
     */
    public void setHeadRotationDegrees(int headStage1RotationDegrees, int headStage2RotationDegrees) {
        mHeadStage1RotationDegrees = headStage1RotationDegrees;
        mHeadStage2RotationDegrees = headStage2RotationDegrees;
    }

    public void setIsMirrored(boolean isMirrored) {
        mIsMirrored = isMirrored;
    }

    // change the progress of animation and update the view
    // each angle of animation in each stage is keep a linear relationship
    public void setProgress(float progress) {
        // Values within EPSILON of the last one are ignored, so repeating a frame's progress does
        // not redraw.
        if (Math.abs(mProgress - progress) < EPSILON) {
            return;
        }

        // Negative progress resets both stages and progress above 1 sets both to 1, but mProgress
        // keeps the raw value.
        if (progress < 0.0f) {
            mStage1Progress = 0.0f;
            mStage2Progress = 0.0f;
        } else if (progress <= STAGE_SIZE) {
            // Example: 0.25 / 0.5 gives stage 1 = 0.5.
            mStage1Progress = progress / STAGE_SIZE;
            mStage2Progress = 0;
        } else if (progress <= 1.0f) {
            mStage1Progress = 1.0f;
            // Example: 0.75 gives (0.75 − 0.5) × 2 = 0.5 for stage 2.
            mStage2Progress = (progress - STAGE_SIZE) * STAGE_NUM;
        } else {
            mStage1Progress = 1.0f;
            mStage2Progress = 1.0f;
        }

        mProgress = progress;
        invalidateSelf();
    }

    public void setRotationPoint(PointF headRotationPoint, PointF buddyRotationPoint) {
        // With either point null, neither pivot changes.
        if (headRotationPoint == null || buddyRotationPoint == null) {
            Log.e(TAG, "setRotationPoint headRotationPoint or bodyRotationPoint is null!");
            return;
        }

        // Values are copied, so callers may reuse their PointF objects; this does not invalidate.
        mHeadRotationPoint.set(headRotationPoint);
        mBodyRotationPoint.set(buddyRotationPoint);
    }

    // define the default viewport size of drawable
    public void setViewportSize(int vWidth, int vHeight) {
        // Takes effect only when the next onBoundsChange recomputes the scale, and that step
        // rejects non-positive values.
        mViewportWidth = vWidth;
        mViewportHeight = vHeight;
    }
}
