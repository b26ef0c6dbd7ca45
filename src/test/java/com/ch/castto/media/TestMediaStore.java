/*
 * Serves fixed rows for MediaStore tables from two static maps keyed by table Uri, so data set by
 * put or fill is shared by every provider instance Robolectric creates. A test calls fill, or put
 * for each table, before the code under test queries the ContentResolver. query then builds a
 * fresh MatrixCursor on every call. Writes are accepted and ignored, so the rows never change.
 */
package com.ch.castto.media;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore as a test makes it: each table answers every query with the rows the
 * test put there, in the columns that the query asks for; an app without the storage permission
 * sees none of them.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * A later put on the same Uri replaces both entries for that table.
     */
    private static final Map<Uri, String[]> columns = new HashMap<>();
    private static final Map<Uri, Object[][]> rows = new HashMap<>();

    /**
     * Registers the provider for this test and fills one table.
     */
    public static void put(Uri table, String[] tableColumns, Object[]... tableRows) {
        // The three MediaStore tables share one authority, so each put registers a new provider
        // for it; that does no harm, because all instances read the same maps.
        Robolectric.setupContentProvider(TestMediaStore.class, table.getAuthority());
        columns.put(table, tableColumns);
        rows.put(table, tableRows);
    }

    /**
     * A device with a video and a song in dir, and pictures in its folders Trip (two) and Home
     * (one): the files on disk, and their rows in the MediaStore.
     */
    public static void fill(File dir) throws IOException {
        File clip = write(new File(dir, "Movies/clip.mp4"));
        File song = write(new File(dir, "Music/song.mp3"));
        File[] pictures = {write(new File(dir, "Pictures/Trip/a.jpg")), write(new File(dir, "Pictures/Trip/b & #2.png")),
                write(new File(dir, "Pictures/Home/c.jpg"))};
        put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_display_name", "resolution", "_size", "duration", "date_modified"},
                new Object[]{7, clip.getPath(), "clip.mp4", "1920x1080", clip.length(), 185000, 1});
        put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name", "title", "duration", "artist", "album", "year", "mime_type", "_size", "_data"},
                new Object[]{3, "song.mp3", "Song", 3725000, "Band", "Album", null, "audio/mpeg", song.length(), song.getPath()});
        Object[][] pictureRows = new Object[pictures.length][];
        for (int i = 0; i < pictures.length; i++) {
            // Row i gets both _id and date_modified set to i + 1, so a.jpg is the oldest; every
            // row says image/jpeg, the png included.
            pictureRows[i] = new Object[]{i + 1, pictures[i].getPath(), "image/jpeg", i + 1};
        }
        put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "mime_type", "date_modified"}, pictureRows);
    }

    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Each file holds a few bytes of its own name, so the _size taken from file.length() is
        // never zero.
        Files.write(file.toPath(), ("bytes of " + file.getName()).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!columns.containsKey(uri)) {
            return null;
        }
        List<String> names = Arrays.asList(columns.get(uri));
        // A null projection means every column of the table; selection, its arguments and the sort
        // order are not applied.
        String[] asked = projection == null ? columns.get(uri) : projection;
        MatrixCursor cursor = new MatrixCursor(asked);
        // Without the storage permission the cursor still has the requested columns but no rows.
        boolean readable = getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        for (Object[] row : readable ? rows.get(uri) : new Object[0][]) {
            Object[] values = new Object[asked.length];
            for (int i = 0; i < asked.length; i++) {
                // Requested columns that the table lacks come back null: asking the video table
                // for _data and title gives the clip's path and null.
                values[i] = names.contains(asked[i]) ? row[names.indexOf(asked[i])] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
