// Stand-in for the vendor UI kit's HwErrorTipTextLayout: a vertical LinearLayout around an
// EditText, with a text line below it that shows the error set through setError.
package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwErrorTipTextLayout extends LinearLayout {
    private EditText mEditText;

    private TextView mErrorView;

    public HwErrorTipTextLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Returns the EditText the layout holds: the first EditText child, or one it adds when the
     * layout file gave none.
     */
    public EditText getEditText() {
        if (mEditText != null) {
            return mEditText;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                mEditText = (EditText) child;
                return mEditText;
            }
        }
        mEditText = new EditText(getContext());
        addView(mEditText, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return mEditText;
    }

    /**
     * Shows the error text below the EditText; null or empty hides it.
     */
    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            if (mErrorView != null) {
                mErrorView.setText(null);
                mErrorView.setVisibility(View.GONE);
            }
            return;
        }
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setTextColor(Color.RED);
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mErrorView.setText(error);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
