// Stand-in for the chart library's (MPAndroidChart, obfuscated) XAxis.
package b.c.a.a.c;

public class h extends AxisBase {
    /** X axis position. */
    public enum a_2 {
        BOTTOM
    }

    private a_2 mPosition = a_2.BOTTOM;

    private boolean mAvoidFirstLastClipping;

    public void S(a_2 position) {
        mPosition = position;
    }

    /** Keeps the first and the last label inside the chart's width. */
    public void R(boolean avoid) {
        mAvoidFirstLastClipping = avoid;
    }

    public boolean isAvoidFirstLastClipping() {
        return mAvoidFirstLastClipping;
    }
}
