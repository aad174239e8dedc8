package com.huawei.parentcontrol.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.common.CommonUtils;
import com.huawei.parentcontrol.parent.utils.DisplaySafeUtils;
import com.huawei.parentcontrol.parent.utils.SafeContext;
import com.huawei.parentcontrol.parent.utils.SafeResource;

/**
 * About APP 页面
 *
 */
public class AboutActivity extends SimpleBaseActivity {
    private static final String TAG = "AboutActivity";

    /**
     * The tel: URI that the hotline row hands to the dialer.
     */
    private static final String BACKUP_HOTLINE = "tel:5550100";
    /**
     * setClickStyle searches for these placeholders as literal text in the privacy_and string;
     * they are not filled by String.format.
     */
    private static final String PLACE_AGREEMENT = "%1$s";
    private static final String PLACE_PRIVACY_REMOTE = "%2$s";

    /**
     * 2011版权开始时间
     */
    public static final int COPYRIGHT_START = 2011;
    /**
     * 2024版权结束时间
     */
    public static final int COPYRIGHT_END = 2024;

    /**
     * Degrees used to flip a row's end arrow so that it points the other way in right-to-left
     * layouts.
     */
    private static final float ANGLE_180 = 180.0f;

    /**
     * 非法的下标
     */
    private static final int INDEX_INVALID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        DisplaySafeUtils.setDisplaySideMode(this);
        // 显示app版本号
        String mVersions = CommonUtils.getVersionName(getApplicationContext());
        // The instanceof test is false when the view is missing, so a layout without this id skips
        // the version text instead of failing.
        if (findViewById(R.id.app_version) instanceof TextView) {
            ((TextView) findViewById(R.id.app_version)).setText(mVersions);
        }
        initHotLineView();
        thirdMessageList();
        initPersonalInfoListView();

        // 隐私(0)与协议(1)跳转
        TextView privacyTextView = findViewById(R.id.app_privacy_policy);
        privacyTextView.setText(getAgreementAndPrivacyStr());
        // A ClickableSpan only receives taps when the TextView has a link movement method; the
        // transparent highlight hides the tap background.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setHighlightColor(Color.TRANSPARENT);

        ((TextView) findViewById(R.id.app_copyright)).setText(getResources()
            .getString(R.string.hw_parent_control_parent_copyright, COPYRIGHT_START, COPYRIGHT_END));
        TextView openSourceTextView = findViewById(R.id.open_source);
        openSourceTextView.setText(SafeResource.getString(this, R.string.open_source_license));
        openSourceTextView.setOnClickListener(view -> jumpToOpenSourcePage());
    }

    private void initHotLineView() {
        View hotLineView = findViewById(R.id.app_hotline);
        View arrowEnd = hotLineView.findViewById(R.id.list_arrow_end);
        if (CommonUtils.isRtlLayout()) {
            arrowEnd.setRotation(ANGLE_180);
        }
        hotLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; like the other jumps, it has an ActivityNotFoundException guard.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(BACKUP_HOTLINE));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "jumpToDialPage failed");
                }
            }
        });
    }

    private void initPersonalInfoListView() {
        View personalInfoView = findViewById(R.id.app_personal_info_list);
        View arrowEnd = personalInfoView.findViewById(R.id.list_arrow_end);
        if (CommonUtils.isRtlLayout()) {
            arrowEnd.setRotation(ANGLE_180);
        }
        personalInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToPersonalInfoListPage();
            }
        });
    }

    /**
     * 第三方控件使用声明点击事件
     */
    private void thirdMessageList() {
        View thirdSdkListView = findViewById(R.id.app_third_sdk_list);
        ((TextView) thirdSdkListView.findViewById(android.R.id.title)).setText(getResources()
            .getString(R.string.list_third_sdk));
        View arrowEnd = thirdSdkListView.findViewById(R.id.list_arrow_end);
        if (CommonUtils.isRtlLayout()) {
            arrowEnd.setRotation(ANGLE_180);
        }
        thirdSdkListView.setOnClickListener(new View.OnClickListener() {
            /**
             * 第三方控件使用声明点击事件
             *
             * @param view view
             */
            @Override
            public void onClick(View view) {
                jumpToListSdkPage();
            }
        });
    }

    private void jumpToListSdkPage() {
        Intent intent = new Intent(this, ParentControlSdkActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "jumpToSdkPage failed");
        }
    }

    private void jumpToOpenSourcePage() {
        SafeContext.startActivity(this, new Intent(this, OpenSourceLicenseActivity.class),
                "AboutActivity: OpenSourceLicenseActivity");
    }

    /**
     * The agreement placeholder is replaced first, and the privacy placeholder is then looked up
     * in the already changed text. For example, "Read %1$s and %2$s" with the title "Terms"
     * becomes "Read Terms and %2$s" with a span over 5..10. Then %2$s is found at 15, and with the
     * title "Privacy" its span covers 15..22.
     */
    private SpannableStringBuilder getAgreementAndPrivacyStr() {
        String privacyAndStr = getString(R.string.privacy_and);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(privacyAndStr);
        // 协议(1)跳转
        ClickableSpan agreementClickableSpan = new TermsAndPrivacyClickableSpan(this, 1);
        setClickStyle(spannableStringBuilder, PLACE_AGREEMENT, getString(R.string.parental_agreenment),
                agreementClickableSpan);

        // 隐私(0)跳转
        ClickableSpan privacyClickableSpan = new TermsAndPrivacyClickableSpan(this, 0);
        setClickStyle(spannableStringBuilder, PLACE_PRIVACY_REMOTE, getString(R.string.hw_privacy_rectification),
                privacyClickableSpan);
        return spannableStringBuilder;
    }

    /**
     * Only the first occurrence of the target is handled. A missing target or a null builder
     * leaves the text unchanged. When actual is null the placeholder stays and the span is
     * zero-length.
     */
    private void setClickStyle(SpannableStringBuilder builder, String target, String actual, ClickableSpan clickableSpan) {
        if (target == null || builder == null || !builder.toString().contains(target)) {
            Logger.error(TAG, "setClickStyle: params is invalid");
            return;
        }

        int start = builder.toString().indexOf(target);
        int end = start + (actual == null ? 0 : actual.length());
        if (actual != null) {
            builder.replace(start, start + target.length(), actual);
        }
        // With exclusive-exclusive flags, text typed at either edge of the span is not made part
        // of the link.
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void jumpToPersonalInfoListPage() {
        Intent intent = new Intent(this, PersonalInfoListActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "jumpToPersonalInfoListPage failed");
        }
    }

    /**
     * Link span for the agreement and privacy sentence: type 1 opens the agreement and 0 the
     * privacy text, both through the same privacy activity. It starts that activity through the
     * enclosing activity.
     */
    private class TermsAndPrivacyClickableSpan extends ClickableSpan {
        private Context mContext;
        private int mPrivacyType = 0;

        TermsAndPrivacyClickableSpan(Context context, int type) {
            mContext = context;
            mPrivacyType = type;
        }

        @Override
        public void onClick(View view) {
            // Report code 209 is sent for either link, before the jump is tried.
            ReporterUtils.report(209);
            Intent intent = new Intent(mContext, ParentControlPrivacyActivity.class);
            intent.putExtra("privacyType", mPrivacyType);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error(TAG, "jumpToPolicyPage ActivityNotFoundException");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds == null) {
                return;
            }
            // These overrides replace the default link color and underline with the theme color
            // and a medium typeface.
            ds.setColor(mContext.getColor(R.color.theme_primary_activate));
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Report code 221 is sent after the inherited back handling has run.
        ReporterUtils.report(221);
    }
}
