// Stand-in for the chart library's (MPAndroidChart, obfuscated) IndexAxisValueFormatter: the
// label at the value's index in a list.
package b.c.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class d extends e {
    private final List<String> mValues;

    public d(List<String> values) {
        mValues = values == null ? new ArrayList<>() : values;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size()) {
            return "";
        }
        return mValues.get(index);
    }
}
