// Stand-in for the chart library's (MPAndroidChart, obfuscated) YAxis (left or right).
package b.c.a.a.c;

public class i extends AxisBase {
    /** The side an axis stands on, and that values are measured against. */
    public enum a_2 {
        LEFT,
        RIGHT
    }

    private final a_2 mDependency;

    private float mSpaceTop = 10f;

    public i(a_2 dependency) {
        mDependency = dependency;
    }

    /** Space above the largest value, in percent of the range, when no maximum is set. */
    public void i(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    public a_2 getAxisDependency() {
        return mDependency;
    }
}
