/*
 * Serves files as content URIs for a provider that is not exported, with one shared FileStrategy
 * doing all URI-to-file and file-to-URI mapping. attachInfo refuses to start unless the provider
 * is not exported and grants URI permissions, and only then initialises the strategy. The static
 * helpers initialise the strategy themselves before each use. Reads go through openFile and query,
 * delete removes the mapped file, and inserts and updates are rejected.
 */
package com.huawei.hwid.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import common.support.util.format.LogFormatter;

import java.io.File;
import java.io.FileNotFoundException;

public class UpdateProvider extends ContentProvider {
    /**
     * Columns that query returns when the caller passes a null projection.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{"_display_name", "_size"};
    /**
     * Static, so one instance is shared by every provider instance and by the static helpers
     * getUriForFile and getFileForName.
     */
    private static FileStrategy fileStrategy = new FileStrategy();

    public static Uri getUriForFile(Context context, String path, File file) {
        // init runs on every call, so callers do not depend on attachInfo having run first.
        fileStrategy.init(context);
        return fileStrategy.getUriForFile(file, path);
    }

    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // super.attachInfo runs first. An exported provider is rejected before grantUriPermissions
        // is checked, and the strategy is initialised only when both checks pass.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        } else if (info.grantUriPermissions) {
            fileStrategy.init(context);
        } else {
            throw new SecurityException("Provider must grant uri permissions");
        }
    }

    public boolean onCreate() {
        return true;
    }

    public String getType(Uri uri) {
        String name = fileStrategy.getFileForUri(uri).getName();
        // The text after the last occurrence of character code 46 is treated as the extension. A
        // name without that character, or with an extension MimeTypeMap does not know, falls
        // through to application/octet-stream.
        int lastIndexOf = name.lastIndexOf(46);
        if (lastIndexOf >= 0) {
            String substring = name.substring(lastIndexOf + 1);
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(substring);
            if (!TextUtils.isEmpty(mimeTypeFromExtension)) {
                return mimeTypeFromExtension;
            }
        }
        return "application/octet-stream";
    }

    public int delete(Uri uri, String selection, String[] columns) {
        // Selection and columns are ignored. Returns 1 when File.delete succeeds and 0 otherwise,
        // including when the file does not exist.
        return fileStrategy.getFileForUri(uri).delete() ? 1 : 0;
    }

    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    public int update(Uri uri, ContentValues values, String selection, String[] columns) {
        throw new UnsupportedOperationException("No external updates");
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An unsupported mode makes parseMode throw IllegalArgumentException before any file is
        // opened.
        return ParcelFileDescriptor.open(fileStrategy.getFileForUri(uri), parseMode(mode));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] columns, String sortOrder) {
        int count = 0;
        File file = fileStrategy.getFileForUri(uri);
        // count tracks how many slots are filled, and unknown column names are skipped without
        // leaving a gap. For example, {"_size", "title", "_display_name"} gives count 2, columns
        // {"_size", "_display_name"} and values {length, name}.
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }
        String[] columnNames = new String[projection.length];
        Object[] rowValues = new Object[projection.length];
        String[] requested = projection;
        int length = requested.length;
        int index = 0;
        while (index < length) {
            int nextCount;
            String column = requested[index];
            if ("_display_name".equals(column)) {
                columnNames[count] = "_display_name";
                nextCount = count + 1;
                rowValues[count] = file.getName();
            } else if ("_size".equals(column)) {
                columnNames[count] = "_size";
                nextCount = count + 1;
                rowValues[count] = Long.valueOf(file.length());
            } else {
                nextCount = count;
            }
            index++;
            count = nextCount;
        }
        // Both arrays are trimmed to the filled length. If no requested column is known, the
        // cursor has zero columns and one empty row.
        String[] truncateStrings = truncateStrings(columnNames, count);
        Object[] truncateObjects = truncateObjects(rowValues, count);
        MatrixCursor matrixCursor = new MatrixCursor(truncateStrings, 1);
        matrixCursor.addRow(truncateObjects);
        return matrixCursor;
    }

    public static File getFileForName(Context context, String fileName) {
        fileStrategy.init(context);
        return fileStrategy.getFileForName(fileName);
    }

    // Maps a mode string to ParcelFileDescriptor open flags
    private static int parseMode(String accessMode) {
        // "w" and "wt" share one value. Any mode not listed here, including null, reaches the
        // exception below.
        if ("r".equals(accessMode)) {
            return 268435456;
        }
        if ("w".equals(accessMode) || "wt".equals(accessMode)) {
            return 738197504;
        }
        if ("wa".equals(accessMode)) {
            return 704643072;
        }
        if ("rw".equals(accessMode)) {
            return 939524096;
        }
        if ("rwt".equals(accessMode)) {
            return 1006632960;
        }
        throw new IllegalArgumentException(LogFormatter.concat("Invalid mode: ", accessMode));
    }

    /**
     * Copies the first length entries, so length must not exceed source.length or arraycopy
     * throws.
     */
    private static String[] truncateStrings(String[] source, int length) {
        String[] result = new String[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }

    private static Object[] truncateObjects(Object[] source, int length) {
        Object[] result = new Object[length];
        System.arraycopy(source, 0, result, 0, length);
        return result;
    }
}
