/*
 * Shows the content-restriction settings screen for the selected child account and pushes any
 * changes made there. The install-limit, web-blacklist and video rows open other activities. The
 * music, reader, intelligent-rating and meta-service rows carry switches. Each switch handler
 * first checks the network, then saves the new state locally and sends a SwitchStatusInfo through
 * StrategyRequestClient, wrapped in a SwitchStatusPdu with a new trace id. The student, parent and
 * device ids loaded by initData are used by every handler, and the music and reader rows depend on
 * flags set by the rows laid out before them.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.data.database.helper.RatingInfoDbHelper;
import com.huawei.parentcontrol.parent.datastructure.PushMessageInfo;
import com.huawei.parentcontrol.parent.datastructure.SwitchStatusInfo;
import com.huawei.parentcontrol.parent.datastructure.pdu.SwitchStatusPdu;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.logic.client.StrategyRequestClient;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.tools.bigdata.ReporterUtils;
import com.huawei.parentcontrol.parent.tools.net.NetworkUtil;
import com.huawei.parentcontrol.parent.utils.CommonConfigUtils;
import com.huawei.parentcontrol.parent.utils.ContentRatingUtils;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;
import com.huawei.parentcontrol.parent.utils.TraceIdUtil;

import java.util.List;

/**
 * Screen activity whose fields hold the child and parent ids for the handlers, plus two flags that
 * link the visibility of one row to the rows before it.
 */
public class ContentBrowserLimitActivity extends SimpleBaseActivity {
     /**
     * 客户端基线版本号
     */
    public static final String APP_VERSION_FLAG = "1200000315";

    private static final String TAG = "ContentBrowserLimitActivity";

    /**
     * Account id of the child whose settings are shown. It is the key for every CommonConfigUtils
     * lookup, the from-user of config messages, and part of every strategy header.
     */
    private String mStudentId;

    /**
     * Parent user id and device id from the logged-in account. Both stay null if no account info
     * was available when initData ran.
     */
    private String mParentId;

    private String mDeviceId;

    /**
     * Set by initMovieView. initMusicView and initReaderView read it to decide whether their
     * section headers show.
     */
    private boolean hasMovieItem = false;

    /**
     * Set by initMusicView. initReaderView reads it to decide whether its header shows.
     */
    private boolean hasMusicItem = false;

    /**
     * 内容浏览与限制服务的音乐书评限制下发
     *
     * @param musicStatus 音乐限制状态
     * @param readerStatus 书评资源库限制状态
     */
    private void generateReaderAndReaderRatingInfo(String musicStatus, String readerStatus) {
        // Music and reader statuses always travel together in one message, so each switch handler
        // passes the other item's stored status along with its own new one.
        SwitchStatusInfo statusInfo = new SwitchStatusInfo();
        statusInfo.setContent("musicAndReader");
        statusInfo.setMusicControl(musicStatus);
        statusInfo.setReaderControl(readerStatus);
        statusInfo.initStrategyHead(mStudentId, mParentId, mDeviceId);
        sendMusicOrReaderRating(statusInfo);
    }

    private void initBrowserView() {
        View browserLayout = findViewById(R.id.browser_view);
        TextView browserTitle = browserLayout.findViewById(android.R.id.title);
        browserTitle.setText(R.string.content_restrict_browser_title);
        TextView marketSummary = browserLayout.findViewById(android.R.id.summary);
        marketSummary.setText(R.string.content_restrict_browser_summary);
        browserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBlackListPage();
            }
        });
    }

    private void initData() {
        // The child shown is the one last chosen elsewhere, read from shared preferences.
        mStudentId = SharedPreferencesUtils.getStringValue(this, "my_last_selected_account");
        AccountInfo accountInfo = AccountLoginClient.getInstance().getAccountInfo();
        // Without account info, the parent and device ids keep their previous values, which are
        // null on first creation.
        if (accountInfo != null) {
            mParentId = accountInfo.getUserId();
            mDeviceId = accountInfo.getDeviceId();
        }
    }

    private void initIntelligentView() {
        View intelligentLayout = findViewById(R.id.intellgent_view);
        // For a child without intelligent-rating support the row is hidden and no switch listener
        // is attached.
        final boolean isSupportIntelligent = CommonConfigUtils.isSupportIntelligentRating(mStudentId);
        if (!isSupportIntelligent) {
            intelligentLayout.setVisibility(View.GONE);
            return;
        }
        intelligentLayout.setVisibility(View.VISIBLE);
        TextView intelligentTitle = intelligentLayout.findViewById(android.R.id.title);
        intelligentTitle.setText(R.string.content_restrict_intelligent_title);
        TextView intelligentSummary = intelligentLayout.findViewById(android.R.id.summary);
        intelligentSummary.setText(R.string.content_restrict_intelligent_summary);
        final Switch intelligentSwitch = intelligentLayout.findViewById(R.id.two_line_switch);
        boolean intelligentControl = CommonConfigUtils.isIntelligentSwitchOn(mStudentId);
        // The stored state is applied before this call attaches its listener.
        intelligentSwitch.setChecked(intelligentControl);
        intelligentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no connection, the switch is flipped back and nothing is stored or sent, so
                // the UI matches the stored state.
                if (!NetworkUtil.checkNetworkConnectWithToast(ContentBrowserLimitActivity.this)) {
                    intelligentSwitch.setChecked(!isChecked);
                    return;
                }
                final String intelligentRatingStatus = getSwitchOnStatus(isChecked);
                // The meta-service status is read from config so the message carries both
                // services, with only the intelligent value changed. For example, switching on
                // gives "1" together with the stored meta-service value.
                final String metaServiceRatingStatus = CommonConfigUtils.getMetaServiceRatingStatus(mStudentId);
                putIntelligentServiceToDb(intelligentRatingStatus, metaServiceRatingStatus);
                reportServiceSwitchInfo(intelligentRatingStatus, metaServiceRatingStatus);
            }
        });
    }

    private void initMarketView() {
        View marketLayout = findViewById(R.id.market_view);
        TextView marketTitle = marketLayout.findViewById(android.R.id.title);
        marketTitle.setText(R.string.content_restrict_install_title);
        TextView marketSummary = marketLayout.findViewById(android.R.id.summary);
        marketSummary.setText(R.string.content_restrict_install_summary);
        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchInstallLimitActivity();
            }
        });
    }

    private void initMetaServiceView() {
        View metaServiceLayout = findViewById(R.id.service_view);
        // The row is hidden when the child lacks meta-service support or runs one of the two app
        // versions just below the baseline.
        final boolean isSupportMatService = CommonConfigUtils.isSupportMetaServiceRating(mStudentId);
        if (!isSupportMatService) {
            metaServiceLayout.setVisibility(View.GONE);
            return;
        }
        if (isOldAppNotSupportService()) {
            metaServiceLayout.setVisibility(View.GONE);
            return;
        }
        //服务设置项保持隐藏
        metaServiceLayout.setVisibility(View.GONE);
        // The row is GONE in every branch above, yet its title, summary and switch are still
        // filled in and wired here.
        TextView metaServiceTitle = metaServiceLayout.findViewById(android.R.id.title);
        metaServiceTitle.setText(R.string.meta_service_new);
        TextView metaServiceSummary = metaServiceLayout.findViewById(android.R.id.summary);
        metaServiceSummary.setText(R.string.content_restrict_meta_service_summary);
        final Switch serviceSwitch = metaServiceLayout.findViewById(R.id.two_line_switch);
        boolean serviceControl = CommonConfigUtils.isMetaServiceSwitchOn(mStudentId);
        serviceSwitch.setChecked(serviceControl);
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!NetworkUtil.checkNetworkConnectWithToast(ContentBrowserLimitActivity.this)) {
                    serviceSwitch.setChecked(!isChecked);
                    return;
                }
                final String metaServiceStatus = getSwitchOnStatus(isChecked);
                // The intelligent status is taken from config so that only the meta-service value
                // changes in what is stored and sent.
                final String intelligentRatingStatus = CommonConfigUtils.getIntelligentRatingStatus(mStudentId);
                putIntelligentServiceToDb(intelligentRatingStatus, metaServiceStatus);
                reportServiceSwitchInfo(intelligentRatingStatus, metaServiceStatus);
            }
        });
    }

    private void initMovieView() {
        View movieLayout = findViewById(R.id.movie_view);
        // hasMovieItem is recorded here because the music and reader rows laid out after this one
        // read it.
        if (ContentRatingUtils.isSupportVideoRating()) {
            hasMovieItem = true;
            movieLayout.setVisibility(View.VISIBLE);
            TextView intelligentTitle = movieLayout.findViewById(android.R.id.title);
            intelligentTitle.setText(R.string.content_restrict_movie_title);
            TextView metaServiceSummary = movieLayout.findViewById(android.R.id.summary);
            metaServiceSummary.setText(R.string.content_restrict_movie_summary);
            movieLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startHwMovie();
                }
            });
        } else {
            movieLayout.setVisibility(View.GONE);
            hasMovieItem = false;
        }
    }

    private void initMusicView() {
        View musicLayout = findViewById(R.id.music_view);
        View mHeaderMusicLayout = findViewById(R.id.music_header);
        if (ContentRatingUtils.isSupportMusicRating()) {
            hasMusicItem = true;
            musicLayout.setVisibility(View.VISIBLE);
            // The music header shows only when the movie row is present. With video rating
            // unsupported, hasMovieItem is false and the header is hidden.
            if (hasMovieItem) {
                mHeaderMusicLayout.setVisibility(View.VISIBLE);
            } else {
                mHeaderMusicLayout.setVisibility(View.GONE);
            }
            TextView musicTitle = musicLayout.findViewById(android.R.id.title);
            musicTitle.setText(R.string.content_restrict_music_title);
            TextView musicSummary = musicLayout.findViewById(android.R.id.summary);
            musicSummary.setText(R.string.content_restrict_music_summary);
            final Switch musicSwitch = musicLayout.findViewById(R.id.two_line_switch);
            musicSwitch.setChecked(ContentRatingUtils.isMusicSwitchOn());
            musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A failed network check flips the switch back and skips both the local write
                    // and the send.
                    if (!NetworkUtil.checkNetworkConnectWithToast(ContentBrowserLimitActivity.this)) {
                        musicSwitch.setChecked(!isChecked);
                        return;
                    }
                    final String musicControl = getMusicOrReaderStatus(isChecked);
                    // The local rating row is written before the message is built. The reader
                    // status passed next is read from ContentRatingUtils, not from this switch.
                    putMusicRatingToDb(musicControl);
                    generateReaderAndReaderRatingInfo(musicControl, ContentRatingUtils.getReaderRatingStatus());
                }
            });
        } else {
            hasMusicItem = false;
            musicLayout.setVisibility(View.GONE);
            mHeaderMusicLayout.setVisibility(View.GONE);
        }
    }

    private void initReaderView() {
        View readerLayout = findViewById(R.id.reader_view);
        View mHeaderReaderLayout = findViewById(R.id.reader_header);
        if (ContentRatingUtils.isSupportReaderRating()) {
            readerLayout.setVisibility(View.VISIBLE);
            // The reader header shows if the music row or the movie row is present. With neither,
            // the reader row has no header.
            if (hasMusicItem || hasMovieItem) {
                mHeaderReaderLayout.setVisibility(View.VISIBLE);
            } else {
                mHeaderReaderLayout.setVisibility(View.GONE);
            }
            TextView intelligentTitle = readerLayout.findViewById(android.R.id.title);
            intelligentTitle.setText(R.string.content_restrict_reader_title);
            TextView metaServiceSummary = readerLayout.findViewById(android.R.id.summary);
            metaServiceSummary.setText(R.string.content_restrict_reader_summary);
            final Switch readerSwitch = readerLayout.findViewById(R.id.two_line_switch);
            readerSwitch.setChecked(ContentRatingUtils.isReaderSwitchOn());
            readerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!NetworkUtil.checkNetworkConnectWithToast(ContentBrowserLimitActivity.this)) {
                        readerSwitch.setChecked(!isChecked);
                        return;
                    }
                    final String readerControl = getMusicOrReaderStatus(isChecked);
                    putReaderRatingToDb(readerControl);
                    // Mirrors the music handler: the new reader status is sent with the stored
                    // music status.
                    generateReaderAndReaderRatingInfo(ContentRatingUtils.getMusicRatingStatus(), readerControl);
                }
            });
        } else {
            readerLayout.setVisibility(View.GONE);
            mHeaderReaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true, hiding the meta-service row, when the bound-account cache is empty, when the
     * child's app version cannot be parsed, or when it equals one of the two values just below
     * APP_VERSION_FLAG.
     */
    private boolean isOldAppNotSupportService() {
        List<BindAccountInfo> bindAccountList = AccountLoginClient.getInstance().getBindAccountCache();
        // An empty cache counts as an old app, so the row stays hidden.
        if (bindAccountList.isEmpty()) {
            Logger.info(TAG, "bindAccountCache -> Failed to bind the account.");
            return true;
        }
        int listSize = bindAccountList.size();
        for (int i = 0; i < listSize; i++) {
            BindAccountInfo bindAccountItem = bindAccountList.get(i);
            String bindUserId = bindAccountItem.getBindUserId();
            // Entries for other children, or with no bind user id, are skipped. If no entry
            // matches, the loop ends and false is returned.
            if (bindUserId == null || !bindUserId.equals(mStudentId)) {
                continue;
            }
            String appVersion = bindAccountItem.getAppVersion();
            // Dots become zeros so the version parses as one integer, e.g. "1.2.3" becomes
            // "10203".
            appVersion = appVersion.replaceAll("\\.", "0");
            try {
                // A digit string above Integer.MAX_VALUE (2147483647) or any non-digit text throws
                // NumberFormatException, which is handled below as an old app.
                int bindVersion = Integer.parseInt(appVersion);
                int baseVersion = Integer.parseInt(APP_VERSION_FLAG);
                // With the baseline 1200000315, only 1200000314 and 1200000313 count as old. Any
                // other value, higher or lower, falls through to break and yields false.
                if (bindVersion == (baseVersion - 1) || bindVersion == (baseVersion - 2)) {
                    return true;
                }
                // The first entry for this child decides the result, and later duplicates are not
                // examined.
                break;
            } catch (NumberFormatException exception) {
                Logger.error(TAG, "AppVersion -> An exception occurred when converting the app version.");
                return true;
            }
        }
        return false;
    }

    private void launchInstallLimitActivity() {
        startActivity(new Intent(this, InstallLimitActivity.class));
    }

    /**
     * Saves the two service statuses through CommonConfigUtils as a config message, together with
     * the support flags from setCommonRestrictParas, attributed to the current child.
     */
    private void putIntelligentServiceToDb(String intelligentRatingStatus, String metaServiceRatingStatus) {
        PushMessageInfo pushMessageInfo = setCommonRestrictParas();
        pushMessageInfo.setIntelligentRatingStatus(intelligentRatingStatus);
        pushMessageInfo.setMetaServiceRatingStatus(metaServiceRatingStatus);
        pushMessageInfo.setFromUserId(mStudentId);
        CommonConfigUtils.commonConfigMessage(pushMessageInfo);
    }

    /**
     * 插入 设置到DB
     *
     * @param musicStatus String 音乐限制状态
     */
    private void putMusicRatingToDb(String musicStatus) {
        // The row is built from all current rating values so that writing the music status leaves
        // the other stored statuses as they were.
        RatingInfoTable ratingTable = setCommonRatingParas();
        ratingTable.setMusicRatingStatus(musicStatus);
        // The reader status is read back from storage so that it is not overwritten by this write.
        ratingTable.setReaderRatingStatus(ContentRatingUtils.getReaderRatingStatus());
        RatingInfoDbHelper.getInstance().insertOrUpdate(ratingTable);
    }

    /**
     * 插入 设置到DB
     *
     * @param readerStatus String 书评资源库限制状态
     */
    private void putReaderRatingToDb(String readerStatus) {
        RatingInfoTable ratingTable = setCommonRatingParas();
        // The music status is read back from storage so that only the reader status changes.
        ratingTable.setMusicRatingStatus(ContentRatingUtils.getMusicRatingStatus());
        ratingTable.setReaderRatingStatus(readerStatus);
        RatingInfoDbHelper.getInstance().insertOrUpdate(ratingTable);
    }

    /**
     * Builds an "intelligent" switch message with both service statuses and the ids from initData,
     * then sends it.
     */
    private void reportServiceSwitchInfo(String intelligentRatingStatus, String metaServiceRatingStatus) {
        SwitchStatusInfo statusInfo = new SwitchStatusInfo();
        statusInfo.setContent("intelligent");
        statusInfo.setIntelligentControl(intelligentRatingStatus);
        statusInfo.setMetaServiceControl(metaServiceRatingStatus);
        statusInfo.initStrategyHead(mStudentId, mParentId, mDeviceId);
        sendServiceIntellRating(statusInfo);
    }

    /**
     * 内容浏览与限制的音乐书评限制下发
     *
     * @param statusInfo SwitchStatusInfo
     */
    private void sendMusicOrReaderRating(SwitchStatusInfo statusInfo) {
        // The PDU wraps the switch info as built. Its string form is logged at debug level only.
        SwitchStatusPdu statusPdu = new SwitchStatusPdu();
        statusPdu.setSwitch(statusInfo);
        Logger.debug(TAG, "generateStrategy -> " + statusPdu.toString());
        // Each send gets its own trace id, which is logged before the request so the log line can
        // be matched to it.
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "sendMusicOrReaderRating -> requestGenerateStrategy traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(statusPdu, true, traceId);
    }

    /**
     * 内容浏览与限制服务的智能限制及元服务限制下发
     *
     * @param statusInfo SwitchStatusInfo
     */
    private void sendServiceIntellRating(SwitchStatusInfo statusInfo) {
        SwitchStatusPdu statusPdu = new SwitchStatusPdu();
        statusPdu.setSwitch(statusInfo);
        String traceId = TraceIdUtil.getTraceId();
        Logger.info(TAG, "reportSwitchInfo -> " + statusPdu.toString()
            + "reportSwitchInfo traceId:" + traceId);
        StrategyRequestClient.getInstance().requestGenerateStrategy(statusPdu, true, traceId);
    }

    /**
     * Gathers every rating field except music and reader from ContentRatingUtils, so the two
     * callers add only the field they change.
     */
    private RatingInfoTable setCommonRatingParas() {
        RatingInfoTable ratingInfoTable = new RatingInfoTable();
        ratingInfoTable.setAppRatingStatus(ContentRatingUtils.getInstallRatingStatus());
        ratingInfoTable.setHwMarketRatingStatus(ContentRatingUtils.getMarketRatingStatus());
        ratingInfoTable.setVideoRatingStatus(ContentRatingUtils.getVideoRatingStatus());
        ratingInfoTable.setIsSupportVideoRating(ContentRatingUtils.getSupportVideoStatus());
        ratingInfoTable.setIsSupportMusicRating(ContentRatingUtils.getSupportMusicStatus());
        ratingInfoTable.setIsSupportReaderRating(ContentRatingUtils.getSupportReaderStatus());
        ratingInfoTable.setIsSupportMarketRating(ContentRatingUtils.getSupportMarketStatus());
        return ratingInfoTable;
    }

    /**
     * Only the support flags are filled here. Callers add the statuses and the sender id.
     */
    private PushMessageInfo setCommonRestrictParas() {
        PushMessageInfo pushMessageInfo = new PushMessageInfo();
        pushMessageInfo.setIsSupportIntelligentRating(CommonConfigUtils.getSupportIntelligentStatus(mStudentId));
        pushMessageInfo.setIsSupportMetaServiceRating(CommonConfigUtils.getSupportMetaServiceStatus(mStudentId));
        return pushMessageInfo;
    }

    private void startBlackListPage() {
        startActivity(new Intent(this, WebBlacklistActivity.class));
    }

    private void startHwMovie() {
        startActivity(new Intent(this, VideoRatingActivity.class));
    }

    @Override
    public void initView() {
        // Order matters: the movie row must be set up before music and reader, because those read
        // hasMovieItem and hasMusicItem.
        setContentView(R.layout.activity_content_browser_limit);

        initMarketView();
        initBrowserView();
        initMovieView();
        initMusicView();
        initReaderView();
        initIntelligentView();
        initMetaServiceView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReporterUtils.report(292);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the ids that the support checks and every switch handler depend on.
        initData();
        ReporterUtils.report(this, 182);
    }

    @Override
    protected void onResume() {
        // Re-runs the switch rows so they show the current stored state and support after
        // returning from another screen. The movie row is not rebuilt, so hasMovieItem keeps the
        // value from the last initMovieView.
        super.onResume();
        initMusicView();
        initReaderView();
        initIntelligentView();
        initMetaServiceView();
    }

    /**
     * Maps a switch state to the stored form: "1" for on and "0" for off.
     */
    private String getMusicOrReaderStatus(boolean isChecked) {
        return isChecked ? "1" : "0";
    }

    /**
     * Uses the same "1"/"0" mapping as getMusicOrReaderStatus, for the intelligent and
     * meta-service switches.
     */
    private String getSwitchOnStatus(boolean isChecked) {
        return isChecked ? "1" : "0";
    }
}
