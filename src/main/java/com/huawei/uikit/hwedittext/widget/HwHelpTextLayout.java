package com.huawei.uikit.hwedittext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import uikit.support.reflect.util.LogFormatter;

import com.huawei.uikit.hwedittext.R;
import com.huawei.uikit.hwresources.utils.HwWidgetCompat;

/**
 * The HwHelpTextLayout is used to display a hint line and text content, and
 * inherit from the LinearLayout. Using this class, you can create a container
 * holding an edit line and a help text line, laid out in bubble or linear shape.
 */
public class HwHelpTextLayout extends LinearLayout {
    private static final int DEFAULT_MODE_INDEX = 3;

    protected HwShapeMode mHwShapMode;

    private CharSequence help;

    private CharSequence hint;

    private CharSequence text;

    private TextView helpTextView;

    private EditText editText;

    private int helpTextAppearance;

    public HwHelpTextLayout(Context context) {
        this(context, null);
    }

    private static Context wrapThemedContext(Context context, int defStyleRes) {
        return HwWidgetCompat.wrapContext(context, defStyleRes, R.style.Theme_Emui_HwEditText);
    }

    /**
     * Create an instance of HwHelpTextLayout
     *
     * @param context the Context for the HwHelpTextLayout to run.
     * @return the instance of HwHelpTextLayout
     */
    public static HwHelpTextLayout instantiate(Context context) {
        // Anything other than a HwHelpTextLayout instance, including null, yields null, so callers
        // must check the result.
        Object returnValue = LogFormatter.newInstance(context, DEFAULT_MODE_INDEX,
            1, context, HwHelpTextLayout.class, context, HwHelpTextLayout.class);
        if (returnValue instanceof HwHelpTextLayout) {
            return (HwHelpTextLayout) returnValue;
        } else {
            return null;
        }
    }

    /**
     * Returns the edit item of HwHelpTextLayout
     *
     * @return the edit item of HwHelpTextLayout
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the text of help text view in HwHelpTextLayout
     *
     * @return The CharSequence text of help text view in HwHelpTextLayout
     */
    public CharSequence getHelp() {
        // The getters and setters read the child views directly rather than the cached fields, so
        // they reflect later edits.
        return helpTextView.getText();
    }

    /**
     * Returns the text of edit item's hint in HwHelpTextLayout
     *
     * @return The hint of edit item's in HwHelpTextLayout
     */
    public CharSequence getHint() {
        return editText.getHint();
    }

    /**
     * Returns the text content of edit item in HwHelpTextLayout
     *
     * @return The CharSequence of text content of edit item in HwHelpTextLayout
     */
    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * Returns the help text view of HwHelpTextLayout
     *
     * @return the help text view of HwHelpTextLayout.
     */
    public TextView getTextView() {
        return helpTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Set the help text to display
     *
     * @param text the help text to display
     */
    public void setHelp(CharSequence text) {
        helpTextView.setText(text);
    }

    /**
     * Set the hint text to display in the embedded text field
     *
     * @param hint the hint text to display
     */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Set the text to display
     *
     * @param text the text to display
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public HwHelpTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwHelpTextStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(
            attrs, R.styleable.HwHelpTextLayout, defStyleAttr, R.style.Widget_Emui_HwHelpTextLayout);
        int mode = attributes.getInt(R.styleable.HwHelpTextLayout_hwShapeMode, 0);
        // The hwShapeMode attribute is used as an index into HwShapeMode.values(), so it must be 0
        // (BUBBLE, the default) or 1 (LINEAR); any other value throws.
        mHwShapMode = HwShapeMode.values()[mode];
        hint = attributes.getString(R.styleable.HwHelpTextLayout_hwHint);
        text = attributes.getString(R.styleable.HwHelpTextLayout_hwText);
        help = attributes.getString(R.styleable.HwHelpTextLayout_hwHelp);
        // Stays 0 when no appearance is set, and that 0 is passed to setTextAppearance as is.
        helpTextAppearance = attributes.getResourceId(R.styleable.HwHelpTextLayout_hwHelpTextAppearance, 0);
        // Recycling must come after every read, because the TypedArray may not be used once it is
        // recycled.
        attributes.recycle();
    }

    /**
     * HwHelpTextLayout constructor
     *
     * @param context the Context for the HwHelpTextLayout to run.
     * @param attrs the attrs of HwHelpTextLayout
     * @param defStyleAttr the def style attr of HwHelpTextLayout
     */
    public HwHelpTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The themed wrapper has to be built before super() runs, so the view is created with the
        // HwEditText theme.
        super(wrapThemedContext(context, defStyleAttr), attrs, defStyleAttr);
        // Attributes are read from the wrapped context rather than the argument, so theme defaults
        // apply to the help, hint and text values.
        readAttributes(super.getContext(), attrs, defStyleAttr);
        // The layout is chosen once, here; changing mHwShapMode afterwards does not re-inflate the
        // children.
        if (mHwShapMode == HwShapeMode.BUBBLE) {
            inflateLayout(R.layout.hwedittext_help_text_layout_bubble);
        } else {
            inflateLayout(R.layout.hwedittext_help_text_layout_linear);
        }
    }

    /**
     * Copies the attribute values into the inflated children. Either child may be absent from the
     * layout, in which case it is skipped and its field stays null.
     */
    private void inflateLayout(int resource) {
        inflate(getContext(), resource, this);
        editText = findViewById(R.id.hwedittext_edit);
        if (editText != null) {
            editText.setHint(hint);
            editText.setText(text);
        }
        helpTextView = findViewById(R.id.hwedittext_text_assist);
        if (helpTextView != null) {
            helpTextView.setText(help);
            helpTextView.setTextAppearance(helpTextAppearance);
        }
    }
}
