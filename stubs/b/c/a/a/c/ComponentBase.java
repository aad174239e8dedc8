// Stand-in for the chart library's (MPAndroidChart, obfuscated) base of chart components:
// the switches and text settings that axes, legend and description share.
package b.c.a.a.c;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean mEnabled = true;

    private int mTextColor = Color.DKGRAY;

    private float mTextSize = 10f;

    private float mXOffset = 5f;

    /** Enables or disables the component (a disabled one is not drawn). */
    public void f(boolean enabled) {
        mEnabled = enabled;
    }

    /** Sets the text colour. */
    public void g(int color) {
        mTextColor = color;
    }

    /** Sets the text size in dp. */
    public void h(float size) {
        mTextSize = size;
    }

    /** Sets the horizontal gap in dp between the component's labels and the content. */
    public void V(float offset) {
        mXOffset = offset;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public float getXOffset() {
        return mXOffset;
    }
}
