/*
 * Orders HwPositionPair values opposite to their own compareTo order, with nulls sorted last and
 * two nulls equal.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import java.util.Comparator;

class PositionPairComparator implements Comparator<HwPositionPair> {
    final HwRecyclerView recyclerView;

    PositionPairComparator(HwRecyclerView hwRecyclerView) {
        this.recyclerView = hwRecyclerView;
    }

    @Override
    public int compare(HwPositionPair hwPositionPair, HwPositionPair hwPositionPair2) {
        if (hwPositionPair == null && hwPositionPair2 == null) {
            return 0;
        }
        // Swapping the compareTo arguments reverses the order; a null first argument returns 1, so
        // it sorts after any non-null pair.
        return (hwPositionPair == null || hwPositionPair2 == null) ? hwPositionPair == null ? 1 : -1 : hwPositionPair2.compareTo(hwPositionPair);
    }
}
