// Stand-in for the chart library's (MPAndroidChart, obfuscated) IMarker: the view drawn at a
// selected value.
package b.c.a.a.c;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

public interface d {
    b.c.a.a.j.d getOffset();

    b.c.a.a.j.d getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called with the selected entry before the marker is drawn. */
    void refreshContent(Entry entry, b.c.a.a.e.d highlight);

    /** Draws the marker at the selected value's pixel position. */
    void draw(Canvas canvas, float posX, float posY);
}
