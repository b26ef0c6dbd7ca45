/*
 * Resolves a URI to a file-system path. A file URI gives its own path, and any other URI is looked
 * up through the content resolver's DATA column.
 */
package com.ch.castto.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathUtils {

    /**
     * The file path behind a file or media content URI, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The query asks only for the DATA column, so column 0 of the first row is the path. The
        // try-with-resources closes the cursor on every return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query, such as a URI its provider rejects, is logged and falls
            // through to null.
            e.printStackTrace();
        }
        return null;
    }
}
