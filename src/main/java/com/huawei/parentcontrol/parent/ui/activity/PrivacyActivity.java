/*
 * Shows the privacy notice screen with a formatted body text and agree and disagree buttons.
 * onCreate fills the body through initPrivacyView, then wires the buttons. The body is one
 * SpannableString built from a format resource: the network phrase is stressed, and the two policy
 * phrases get PrivacyPolicySpan links that open ParentControlPrivacyActivity with a privacyType
 * extra. Agreeing records the consent flag and version in shared preferences, calls checkSign, and
 * moves on to HomeActivity. Disagreeing only reports and closes.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tms.mgr.AgreeServiceImpl;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.utils.DisplaySafeUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

/**
 * 隐私activity
 *
 */
public class PrivacyActivity extends Activity {
    private static final String TAG = "PrivacyActivity";
    /**
     * Written under "privacy_version_key" when the user agrees, so it records which notice version
     * was accepted.
     */
    public static final int VERSION_PRIVACY = 8;

    /**
     * Matches the value String.indexOf returns when the phrase is absent from the text.
     */
    private static final int INDEX_NOT_FOUND = -1;

    private Context mContext;

    /**
     * 可点击的隐私政策链接
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        /**
         * The value passed as the "privacyType" extra: 1 for the agreement phrase and 0 for the
         * rectification phrase, as set in initPrivacyView.
         */
        private int privacyType = 0;

        PrivacyPolicySpan(int privacyType) {
            this.privacyType = privacyType;
        }

        @Override
        public void onClick(View view) {
            jumpToPolicyPage(privacyType);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Restyles the link after the default drawing: theme colour, medium typeface, and no
            // underline.
            super.updateDrawState(textPaint);
            if (textPaint == null) {
                return;
            }
            textPaint.setColor(PrivacyActivity.this.mContext.getColor(
                    R.color.theme_primary_activate));
            textPaint.setTypeface(Typeface.create("HwChinese-medium",
                    Typeface.NORMAL));
            textPaint.setUnderlineText(false);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_privacy_confirm_agree:
                    // The 208 report reads "privacy_agreed" before the next line overwrites it, so
                    // it logs whether consent had been given before this click.
                    ReporterUtils.report(mContext, 100);
                    ReporterUtils.report(208,
                            "flag", String.valueOf(SharedPreferencesUtils.getBooleanValue(
                                    GlobalContext.getContext(), "privacy_agreed")));
                    SharedPreferencesUtils.setBooleanValue(mContext, "privacy_agreed", true);
                    SharedPreferencesUtils.setIntegerValue(mContext, "privacy_version_key",
                            VERSION_PRIVACY);
                    // Consent flag and version are stored before checkSign runs and before
                    // HomeActivity starts; finish then removes this screen from the back stack.
                    AgreeServiceImpl.getInstance().checkSign("", mContext, "");
                    startActivity(new Intent(PrivacyActivity.this, HomeActivity.class));
                    finish();
                    break;
                case R.id.tv_privacy_confirm_disagree:
                    ReporterUtils.report(mContext, 101);
                    // Nothing is written on disagree, so the stored consent state stays as it was.
                    finish();
                    break;
                default: Logger.debug(TAG, "unknown click");
            }
        }
    };

    private void initBtnViews() {
        TextView agreeBtn = findViewById(R.id.tv_privacy_confirm_agree);
        agreeBtn.setOnClickListener(new PrivacyFinishClickListener(this));
        TextView disagreeBtn = findViewById(R.id.tv_privacy_confirm_disagree);

        // These calls come after the earlier setOnClickListener, so onClickListener is the handler
        // that stays on both buttons.
        agreeBtn.setOnClickListener(onClickListener);
        disagreeBtn.setOnClickListener(onClickListener);
    }

    private void initPrivacyView() {
        TextView tvPrivacyBody1 = findViewById(R.id.privacy_body);

        String specialStr = getString(R.string.parental_agreenment);
        String privacyRectification = getString(R.string.hw_privacy_rectification);
        String networkName = getString(R.string.network_connect);
        // All three phrases are put into one formatted string, and each one is then found again by
        // indexOf. If a phrase occurs more than once, only its first occurrence gets a span.
        String changeWarning = getString(R.string.privacy_sub_message_net_new, networkName,
                specialStr, privacyRectification);
        tvPrivacyBody1.setText(changeWarning);

        // The same SpannableString collects every span below, so each setText call in the helpers
        // shows all the spans added so far.
        SpannableString spannableString = new SpannableString(changeWarning);
        int networkIndex = changeWarning.indexOf(networkName);
        // The extra end check makes the same rule as the helper: a phrase ending at the last
        // character is not stressed.
        if (networkIndex != INDEX_NOT_FOUND && networkIndex + networkName.length()
                < changeWarning.length()) {
            setStressSpanForTextView(tvPrivacyBody1, spannableString, networkIndex,
                    networkIndex + networkName.length());
        }

        int indexEnd = changeWarning.indexOf(specialStr);
        if (indexEnd != INDEX_NOT_FOUND) {
            setClickableSpanForTextView(tvPrivacyBody1, spannableString, indexEnd,
                    indexEnd + specialStr.length(), 1);
        }

        int rectificationIndex = changeWarning.indexOf(privacyRectification);
        if (rectificationIndex != INDEX_NOT_FOUND) {
            setClickableSpanForTextView(tvPrivacyBody1, spannableString, rectificationIndex,
                    rectificationIndex + privacyRectification.length(), 0);
        }
    }

    /**
     * Logs the start error instead of crashing when no activity handles the intent.
     */
    private void jumpToPolicyPage(int privacyType) {
        Logger.debug(TAG, "jumpToPolicyPage");
        ReporterUtils.report(209);
        Intent intent = new Intent(this, ParentControlPrivacyActivity.class);
        intent.putExtra("privacyType", privacyType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "jumpToPolicyPage ActivityNotFoundException");
        }
    }

    private void setClickableSpanForTextView(TextView tv, SpannableString msp, int start, int end,
            int privacyType) {
        // A span is set only when 0 <= start < end < length. For example, with a 20-character text
        // and a phrase at index 15 of length 5, end is 20 and is not below 20, so the text is
        // shown plain and the phrase is not clickable.
        if (!(start >= 0 && start < end) || end >= msp.toString().length()) {
            tv.setText(msp);
            return;
        }
        msp.setSpan(new PrivacyPolicySpan(privacyType), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp);
        // LinkMovementMethod is needed for ClickableSpan clicks to reach onClick. It is set only
        // when a span was actually added.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setStressSpanForTextView(TextView tv, SpannableString msp, int start, int end) {
        // Same bounds rule as setClickableSpanForTextView. Out-of-range input still sets the text,
        // with no emphasis.
        if (!(start >= 0 && start < end) || end >= msp.toString().length()) {
            tv.setText(msp);
            return;
        }
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.textColorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Three spans over the same range: primary text colour, bold, and medium typeface.
        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new TypefaceSpan("HwChinese-medium"), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_privacy);
        // The body must be built before initBtnViews; the two calls do not depend on each other's
        // views, so either order would work for the buttons.
        DisplaySafeUtils.setDisplaySideMode(this);
        initPrivacyView();
        initBtnViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            // 返回键
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
