/*
 * Exposes, through a content provider, whether a billing function type is supported. query reads
 * the function type from the first projection entry, asks BillingManager with the provider's
 * context, and returns a one-row cursor whose only column is named after that type and whose value
 * is the string "true" or "false". Delete and update report zero rows, and insert and getType
 * return null.
 */
package com.renrafen.lib.billing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class BillingProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection there is no function type to ask about, so the caller gets a null
        // cursor rather than a row.
        if (projection == null || projection.length == 0) {
            return null;
        }
        final String functionType = projection[0];
        boolean isSupport = BillingManager.getInstance().isFunctionSupport(getContext(), functionType);

        final String[] columnNames = new String[]{functionType};
        final boolean finalIsSupport = isSupport;
        return new AbstractCursor() {
            @Override
            public String[] getColumnNames() {
                return columnNames;
            }

            @Override
            public String getString(int column) {
                // Any column index yields the same value, so callers must read it as a string, for
                // example "true" for a supported type.
                return String.valueOf(finalIsSupport);
            }

            @Override
            public int getCount() {
                return 1;
            }

            // The numeric getters all return 0 whatever the answer, so they cannot tell a
            // supported type from an unsupported one.
            @Override
            public double getDouble(int column) {
                return 0;
            }

            @Override
            public float getFloat(int column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 0;
            }

            @Override
            public long getLong(int column) {
                return 0;
            }

            @Override
            public short getShort(int column) {
                return 0;
            }

            @Override
            public boolean isNull(int column) {
                return false;
            }
        };
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
