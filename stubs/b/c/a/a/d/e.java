// Stand-in for the chart library's (MPAndroidChart, obfuscated) ValueFormatter: turns an axis
// value into its label text.
package b.c.a.a.d;

public abstract class e {
    /** Whole values without decimals, others with one. */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 10f) / 10f);
    }
}
