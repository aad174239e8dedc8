// Stand-in for the chart library's (MPAndroidChart, obfuscated) MPPointF: a pixel offset.
package b.c.a.a.j;

public class d {
    public float x;

    public float y;

    public d(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
