// Stand-in for the chart library's (MPAndroidChart, obfuscated) Highlight: which value of which
// data set is selected.
package b.c.a.a.e;

public class d {
    private final float mX;

    private final float mY;

    private final int mDataSetIndex;

    public d(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
