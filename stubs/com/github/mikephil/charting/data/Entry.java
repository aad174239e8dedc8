// Stand-in for the chart library's (MPAndroidChart, obfuscated) Entry: one x/y value.
package com.github.mikephil.charting.data;

public class Entry {
    private float mX;

    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    /** x. */
    public float g() {
        return mX;
    }

    /** y. */
    public float d() {
        return mY;
    }

    /** Bar groups move their entries along x. */
    void setX(float x) {
        mX = x;
    }
}
