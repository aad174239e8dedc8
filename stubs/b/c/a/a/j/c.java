// Stand-in for the chart library's (MPAndroidChart, obfuscated) MPPointD: a pixel position.
package b.c.a.a.j;

public class c {
    /** x. */
    public double b_4;

    /** y. */
    public double c;

    public c(double x, double y) {
        b_4 = x;
        c = y;
    }
}
