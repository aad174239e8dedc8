/*
 * Holds a set of content-rating settings as strings, one per category: an install rating plus
 * market, video, reader and music ratings. Each of the last four also has its own value saying
 * whether that category supports rating. Each private field carries a @Column annotation with the
 * same text as its matching COLUMN_* constant, and @Table binds the class to rating_info. Nothing
 * is converted or checked: every value starts null, and the getters return exactly what the
 * setters or the table mapping stored.
 */
package com.huawei.parentcontrol.parent.data;

import com.huawei.parentcontrol.parent.data.database.helper.Column;
import com.huawei.parentcontrol.parent.data.database.helper.Table;

/**
 * description get rating info data format.
 */
@Table("rating_info")
public class RatingInfoTable {
    /**
     * Rating info: app rating.
     */
    public static final String COLUMN_INSTALL_GRADE_INFO = "installRating";

    /**
     * Rating info：market rating.
     */
    public static final String COLUMN_MARKET_GRADE_INFO = "marketRating";

    /**
     * Rating info：video rating.
     */
    public static final String COLUMN_VIDEO_GRADE_INFO = "videoRating";

    /**
     * Rating info：reading rating.
     */
    public static final String COLUMN_READER_GRADE_INFO = "readerRating";

    /**
     * Rating info：music rating.
     */
    public static final String COLUMN_MUSIC_GRADE_INFO = "musicRating";

    /**
     * Rating info: support market rating.
     */
    public static final String COLUMN_MARKET_SUPPORT_RATING = "marketSupportRating";

    /**
     * Rating info: support video rating.
     */
    public static final String COLUMN_VIDEO_SUPPORT_RATING = "videoSupportRating";

    /**
     * Rating info: support reading rating.
     */
    public static final String COLUMN_READER_SUPPORT_RATING = "readerSupportRating";

    /**
     * Rating info: support music rating.
     */
    public static final String COLUMN_MUSIC_SUPPORT_RATING = "musicSupportRating";

    /**
     * 表名
     */
    public static final String TABLE_NAME = "rating_info";

    /**
     * Backs the installRating column, although its getter and setter are named with "AppRating".
     */
    @Column("installRating")
    private String mAppRatingStatus;
    /**
     * Backs the marketRating column; the getter and setter names add an "Hw" prefix that the
     * column name lacks.
     */
    @Column("marketRating")
    private String mHwMarketRatingStatus;
    /**
     * The video, reader and music ratings follow the same pattern of one field per column, with
     * matching names.
     */
    @Column("videoRating")
    private String mVideoRatingStatus;
    @Column("readerRating")
    private String mReaderRatingStatus;
    @Column("musicRating")
    private String mMusicRatingStatus;
    /**
     * The four support fields are strings rather than booleans, so callers interpret their text
     * themselves; any text the table holds is accepted as is.
     */
    @Column("marketSupportRating")
    private String mIsSupportMarketRating;
    @Column("videoSupportRating")
    private String mIsSupportVideoRating;
    @Column("readerSupportRating")
    private String mIsSupportReaderRating;
    @Column("musicSupportRating")
    private String mIsSupportMusicRating;

    /**
     * The getters and setters below pair one-to-one with the nine fields and only read or assign
     * them.
     */
    public String getAppRatingStatus() {
        return mAppRatingStatus;
    }

    public String getHwMarketRatingStatus() {
        return mHwMarketRatingStatus;
    }

    public String getIsSupportMarketRating() {
        return mIsSupportMarketRating;
    }

    public String getIsSupportMusicRating() {
        return mIsSupportMusicRating;
    }

    public String getIsSupportReaderRating() {
        return mIsSupportReaderRating;
    }

    public String getIsSupportVideoRating() {
        return mIsSupportVideoRating;
    }

    public String getMusicRatingStatus() {
        return mMusicRatingStatus;
    }

    public String getReaderRatingStatus() {
        return mReaderRatingStatus;
    }

    public String getVideoRatingStatus() {
        return mVideoRatingStatus;
    }

    public void setAppRatingStatus(String appRatingStatus) {
        mAppRatingStatus = appRatingStatus;
    }

    public void setHwMarketRatingStatus(String hwMarketRatingStatus) {
        mHwMarketRatingStatus = hwMarketRatingStatus;
    }

    public void setIsSupportMarketRating(String isSupportMarketRating) {
        mIsSupportMarketRating = isSupportMarketRating;
    }

    public void setIsSupportMusicRating(String isSupportMusicRating) {
        mIsSupportMusicRating = isSupportMusicRating;
    }

    public void setIsSupportReaderRating(String isSupportReaderRating) {
        mIsSupportReaderRating = isSupportReaderRating;
    }

    public void setIsSupportVideoRating(String isSupportVideoRating) {
        mIsSupportVideoRating = isSupportVideoRating;
    }

    public void setMusicRatingStatus(String musicRatingStatus) {
        mMusicRatingStatus = musicRatingStatus;
    }

    public void setReaderRatingStatus(String readerRatingStatus) {
        mReaderRatingStatus = readerRatingStatus;
    }

    public void setVideoRatingStatus(String videoRatingStatus) {
        mVideoRatingStatus = videoRatingStatus;
    }
}
