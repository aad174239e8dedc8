// Stand-in for the chart library's (MPAndroidChart, obfuscated) Legend: it holds the settings the
// callers give it; the plain charts draw no legend.
package b.c.a.a.c;

public class e extends ComponentBase {
    /** Legend form. */
    public enum b_2 {
        LINE
    }

    /** Horizontal alignment. */
    public enum c {
        LEFT
    }

    /** Orientation. */
    public enum d {
        HORIZONTAL
    }

    /** Vertical alignment. */
    public enum e_2 {
        BOTTOM
    }

    private boolean mDrawInside;

    private b_2 mForm;

    private c mHorizontalAlignment;

    private d mOrientation;

    private e_2 mVerticalAlignment;

    /** Draws the legend inside the chart area or beside it. */
    public void A(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void C(b_2 form) {
        mForm = form;
    }

    public void D(c alignment) {
        mHorizontalAlignment = alignment;
    }

    public void E(d orientation) {
        mOrientation = orientation;
    }

    public void F(e_2 alignment) {
        mVerticalAlignment = alignment;
    }
}
