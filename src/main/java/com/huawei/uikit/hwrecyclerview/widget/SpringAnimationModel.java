/*
 * Spring model that reports absolute positions, while the base model works relative to the origin.
 * The constructor snaps the base to 0, sets the end to endPosition minus origin with the given
 * velocity, and records the start time. Each advance samples velocity and position at the elapsed
 * seconds and adds the origin back.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.animation.AnimationUtils;

import com.huawei.dynamicanimation.SpringModelBase;

class SpringAnimationModel extends SpringModelBase {
    private static final float DEFAULT_THRESHOLD = 1.0f;
    private static final float MILLIS_PER_SECOND = 1000.0f;
    private static final float PRECISION = 0.001f;
    private static final long UNSET_TIME = -1L;
    private float origin;
    private float position;
    private long mStartTime;
    private float velocity = 0.0f;
    
    SpringAnimationModel(final float stiffness, final float damping, final float origin, final float endPosition, final float velocity) {
        super(stiffness, damping, 0.001f);
        this.origin = origin;
        this.position = origin;
        this.velocity = velocity;
        this.setValueThreshold(DEFAULT_THRESHOLD);
        this.snap(0.0f);
        super.setEndPosition(endPosition - this.origin, velocity, -1L);
        this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
    }
    
    public boolean advance() {
        final float elapsedSeconds = (AnimationUtils.currentAnimationTimeMillis() - this.mStartTime) / MILLIS_PER_SECOND;
        this.velocity = this.getVelocity(elapsedSeconds);
        this.position = this.getPosition(elapsedSeconds);
        this.position += this.origin;
        // At equilibrium the position snaps exactly to end plus origin and the velocity to 0, and
        // advance returns true. For example, origin 100 and end 300 settle at 300.
        if (this.isAtEquilibrium(this.position - this.origin, this.velocity)) {
            this.position = this.getEndPosition() + this.origin;
            this.velocity = 0.0f;
            return true;
        }
        return false;
    }
    
    float getCurrentPosition() {
        return this.position;
    }
    
    float getCurrentVelocity() {
        return this.velocity;
    }
    
    /**
     * Subtracting from the start time makes the next advance see a longer elapsed time, moving the
     * model forward by offset milliseconds.
     */
    public void offsetStartTime(final long offset) {
        this.mStartTime -= offset;
    }
}
