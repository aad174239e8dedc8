// Stand-in for the vendor UI kit's HwAdvancedCardView: a plain FrameLayout that holds a card's views.
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwAdvancedCardView extends FrameLayout {
    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
