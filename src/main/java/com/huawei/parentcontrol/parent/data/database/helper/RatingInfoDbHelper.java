/*
 * Keeps one row of content-rating settings: the rating levels for the market, video, app install,
 * reader and music content, plus flags for which of those ratings are supported, all stored as
 * TEXT. insertOrUpdate reads the table through getRatingInfo and then either inserts or overwrites
 * every row. Writes and reads go through BaseDbHelper, which calls back into
 * makeInsertContentValues, makeUpdateContentValues and parseCursor to turn a RatingInfoTable into
 * column values and back. The helper is reached through the lazily created getInstance singleton.
 */
package com.huawei.parentcontrol.parent.data.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.huawei.parentcontrol.parent.data.RatingInfoTable;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.List;

public class RatingInfoDbHelper extends BaseDbHelper<RatingInfoTable> {
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS rating_info (_id  INTEGER PRIMARY KEY,"
            + "marketRating TEXT,videoRating TEXT,installRating TEXT,readerRating TEXT,musicRating TEXT,"
            + "marketSupportRating TEXT,videoSupportRating TEXT,musicSupportRating TEXT,readerSupportRating TEXT );";

    private static final String TAG = "RatingInfoDbHelper";
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile RatingInfoDbHelper singleton;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one.
     */
    public static RatingInfoDbHelper getInstance() {
        if (singleton != null) {
            return singleton;
        }
        synchronized (RatingInfoDbHelper.class) {
            if (singleton != null) {
                return singleton;
            }
            singleton = new RatingInfoDbHelper();
            return singleton;
        }
    }

    /**
     * Each getter must go into the column whose name the CREATE statement declares, even where the
     * names differ, for example getAppRatingStatus into installRating. Columns are keyed by name,
     * so the order of the puts does not matter.
     */
    private ContentValues makeContentValues(RatingInfoTable table) {
        ContentValues values = new ContentValues();
        values.put("marketRating", table.getHwMarketRatingStatus());
        values.put("videoRating", table.getVideoRatingStatus());
        values.put("installRating", table.getAppRatingStatus());
        values.put("readerRating", table.getReaderRatingStatus());
        values.put("musicRating", table.getMusicRatingStatus());

        values.put("marketSupportRating", table.getIsSupportMarketRating());
        values.put("videoSupportRating", table.getIsSupportVideoRating());
        values.put("musicSupportRating", table.getIsSupportMusicRating());
        values.put("readerSupportRating", table.getIsSupportReaderRating());
        return values;
    }

    /**
     * delete ratingInfo from database
     *
     * @param table RatingInfoTable object table
     * @return delete result, true or false.
     */
    public boolean deleteRatingDb(RatingInfoTable table) {
        if (table == null) {
            Logger.warn(TAG, "deleteRatingDb data is null");
            return false;
        }
        // Database errors are caught and logged here and reported as false, so callers only see
        // the boolean result.
        try {
            return super.delete(table);
        } catch (SQLiteException e) {
            Logger.error(TAG, "delete -> SQLiteException");
        } catch (IllegalStateException e) {
            Logger.error(TAG, "delete -> IllegalStateException");
        }
        return false;
    }

    /**
     * query data from database
     *
     * @return first stored rating info, or null if none exists
     */
    public RatingInfoTable getRatingInfo() {
        // No selection is passed, so every row is read and only the first is returned. The method
        // leans on insertOrUpdate keeping the table at a single row.
        List<RatingInfoTable> table = super.query(new RatingInfoTable(), null, null);
        if (table.size() == 0) {
            Logger.warn(TAG, "getRatingInfo -> query not exist data");
            return null;
        }
        return table.get(0);
    }

    /**
     * insert ratingInfo to database
     *
     * @param table RatingInfoTable object table
     * @return insert or update result, true or false.
     */
    public boolean insertOrUpdate(RatingInfoTable table) {
        // Insert happens only when the table is empty; otherwise updateAll rewrites all rows with
        // this object's values, so repeated calls never add a second row.
        if (getRatingInfo() == null) {
            // getRatingInfo is called again just to build the log text, which runs the query a
            // second time.
            Logger.warn(TAG, "insert(data) " + getRatingInfo());
            return super.insert(table);
        } else {
            Logger.warn(TAG, "updateAll(data)");
            return super.updateAll(table);
        }
    }

    @Override
    protected ContentValues makeInsertContentValues(RatingInfoTable table) {
        // Insert and update share one column mapping, so an update rewrites all nine columns, not
        // only the changed ones.
        return makeContentValues(table);
    }

    @Override
    protected ContentValues makeUpdateContentValues(RatingInfoTable table) {
        return makeContentValues(table);
    }

    @Override
    protected RatingInfoTable parseCursor(Cursor cursor) {
        RatingInfoTable table = new RatingInfoTable();
        // A null cursor gives an empty table object rather than null, so callers get a non-null
        // result in either case.
        if (cursor == null) {
            Logger.warn(TAG, "parseCursor -> query not found");
            return table;
        }
        // Columns are found by name, so this reads the same values whatever order the columns have
        // in the cursor.
        String marketRating = cursor.getString(cursor.getColumnIndex("marketRating"));
        String videoRating = cursor.getString(cursor.getColumnIndex("videoRating"));
        String installRating = cursor.getString(cursor.getColumnIndex("installRating"));
        String readerRating = cursor.getString(cursor.getColumnIndex("readerRating"));
        String musicRating = cursor.getString(cursor.getColumnIndex("musicRating"));

        String marketSupportRating = cursor.getString(cursor.getColumnIndex("marketSupportRating"));
        String videoSupportRating = cursor.getString(cursor.getColumnIndex("videoSupportRating"));
        String musicSupportRating = cursor.getString(cursor.getColumnIndex("musicSupportRating"));
        String readerSupportRating = cursor.getString(cursor.getColumnIndex("readerSupportRating"));

        table.setHwMarketRatingStatus(marketRating);
        table.setVideoRatingStatus(videoRating);
        table.setAppRatingStatus(installRating);
        table.setReaderRatingStatus(readerRating);
        table.setMusicRatingStatus(musicRating);

        table.setIsSupportMarketRating(marketSupportRating);
        table.setIsSupportVideoRating(videoSupportRating);
        table.setIsSupportMusicRating(musicSupportRating);
        table.setIsSupportReaderRating(readerSupportRating);
        return table;
    }
}
