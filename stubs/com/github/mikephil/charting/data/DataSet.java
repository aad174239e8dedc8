// Stand-in for the chart library's (MPAndroidChart) data set base: a labelled list of entries
// with a colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> mEntries;

    private final String mLabel;

    private int mColor = Color.DKGRAY;

    private boolean mDrawValues = true;

    protected DataSet(List<T> entries, String label) {
        mEntries = entries == null ? new ArrayList<>() : entries;
        mLabel = label;
    }

    /** Sets the colour. */
    public void k0(int color) {
        mColor = color;
    }

    /** Draws each value's number next to it, or not. */
    public void m0(boolean drawValues) {
        mDrawValues = drawValues;
    }

    public List<T> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
