/*
 * Stand-in for the account app's login-status provider (authority com.huawei.hwid.api.provider),
 * which the account app installs on the phone. Its "has_login" query answers one row with the
 * column "hasLogin": 1 while an account is signed in on the sign-in stand-in (CloudAccount), else 0.
 * It holds nothing else: inserts, updates and deletes change nothing.
 */
package com.huawei.cloudservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LoginStatusProvider extends ContentProvider {
    public static final String AUTHORITY = "com.huawei.hwid.api.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (!"has_login".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        cursor.addRow(new Object[] {CloudAccount.getSignedInAccount() == null ? 0 : 1});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
