/*
 * Process-wide singleton that reads audio, image and video entries from MediaStore and lists
 * supported files in a folder. It also keeps the playback selection: current item, current path
 * and playlist. init must run with a non-null Context before the query methods and
 * getVideoThumbnail, since they all use the ContentResolver it stores. Without it the queries fail
 * inside their try blocks and return empty lists, while getVideoThumbnail has no such guard. Each
 * query closes its cursor in finally and sorts by natural order, so a failure partway still yields
 * the items read so far.
 */
package com.ch.castto.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.ch.castto.media.model.AudioItem;
import com.ch.castto.media.model.FileItem;
import com.ch.castto.media.model.FolderItem;
import com.ch.castto.media.model.VideoItem2;
import com.ch.castto.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MediaRepository {

    /**
     * Set once by init; every query and getVideoThumbnail reads it.
     */
    private ContentResolver contentResolver;
    private String currentPath;
    private FileItem currentItem;
    private List<FileItem> playlist;
    /**
     * Once true, later init calls are ignored, even with another Context.
     */
    private boolean initialized;


    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily
     * and once, under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        final static MediaRepository instance = new MediaRepository();
    }

    public static MediaRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * currentPath and playlist start non-null; currentItem stays null until setCurrentItem.
     */
    private MediaRepository() {
        currentPath = "";
        playlist = new ArrayList<>();
    }

    /**
     * Returns null when the path cannot be opened or the file has no embedded picture, since
     * getEmbeddedPicture then returns null and art.length throws into the catch.
     */
    public Bitmap extractAlbumArt(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap artWork = null;
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            artWork = BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (Exception e) {
            e.printStackTrace();
            artWork = null;
        } finally {
            try {
                // release runs on every path so the native retriever is freed.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return artWork;
    }



    public ArrayList<AudioItem> queryAudioFiles() {
        Cursor cursor = null;
        ArrayList<AudioItem> audioFiles = new ArrayList<>();

        try {
            // Columns are read by position below, so indexes 1 to 9 must follow this projection
            // order.
            cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            Media._ID,
                            Media.DISPLAY_NAME,
                            Media.TITLE,
                            Media.DURATION,
                            Media.ARTIST,
                            Media.ALBUM,
                            Media.YEAR,
                            Media.MIME_TYPE,
                            Media.SIZE,
                            Media.DATA
                    }, null, null, null);
            audioFiles = new ArrayList<AudioItem>();

            // An empty result skips the loop and returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    AudioItem info = new AudioItem();
                    info.setDisplayName(cursor.getString(1));
                    info.setTitle(cursor.getString(2));
                    info.setDuration(cursor.getInt(3));
                    info.setArtist(cursor.getString(4));
                    info.setAlbum(cursor.getString(5));
                    if (cursor.getString(6) != null) {
                        info.setYear(cursor.getString(6));
                    } else {
                        info.setYear("未知");//"Unknown"
                    }

                    // Only mp3 and wma get a type; other MIME types, or none, leave it unset.
                    String mimeType = cursor.getString(7) == null ? "" : cursor.getString(7).trim();
                    if ("audio/mpeg".equals(mimeType)) {
                        info.setType("mp3");
                    } else if ("audio/x-ms-wma".equals(mimeType)) {
                        info.setType("wma");
                    }
                    if (cursor.getString(8) != null) {
                        // Example: 3,000,000 bytes gives 2.861023 MiB, shown with two decimals as
                        // "2.86M"; an empty file is "0.00M".
                        float size = cursor.getInt(8) / 1024f / 1024f;
                        String sizeStr = String.format(Locale.US, "%.2f", size) + "M"; //单位M
                        info.setSize(sizeStr);
                    } else {
                        info.setSize("未知");//"Unknown"
                    }

                    // Without a DATA value the path is left unset.
                    if (cursor.getString(9) != null) {
                        String path = cursor.getString(9);
                        info.setPath(path);
                    }

                    audioFiles.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Items read before a failure stay in the list and are still sorted and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The final order comes from AudioItem's natural ordering.
        Collections.sort(audioFiles);
        return audioFiles;
    }

    public FileItem getCurrentItem() {
        return currentItem;
    }

    public List<FileItem> getPlaylist() {
        return playlist;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Builds one entry per folder holding JPEG or PNG images, plus a leading "all" entry summing
     * them.
     */
    public List<FolderItem> queryImageFolders() {
        List<FolderItem> folderItems = new ArrayList<>();
        String firstImagePath = "";//所有图片中最新的一张图片路径
        int totalCount = 0;//所有图片张数

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mime_type = MediaStore.Images.ImageColumns.MIME_TYPE
                    + "= ? or " + MediaStore.Images.ImageColumns.MIME_TYPE
                    + "= ?";
            String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
            // Rows come in ascending modification order and are walked from the last. The first
            // path seen, overall and per folder, is therefore the newest, and it becomes
            // firstImagePath or that folder's cover.
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
            cursor = contentResolver.query(uri, null, mime_type, selectionArgs, sortOrder);
            List<String> dirs = new ArrayList<>();
            FolderItem FolderItem;
            // With no rows, moveToLast fails and the first read throws into the catch, giving an
            // empty list without an "all" entry.
            cursor.moveToLast();
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (TextUtils.isEmpty(firstImagePath)) {
                    firstImagePath = path;
                }
                File parentDir = new File(path).getParentFile();
                if (parentDir != null) {
                    String dir = parentDir.getAbsolutePath();
                    if (!dirs.contains(dir)) {
                        dirs.add(dir);
                        FolderItem = new FolderItem();
                        // The name is the last path segment, e.g. "/sdcard/DCIM/Camera" gives
                        // "Camera".
                        FolderItem.setName(parentDir.getPath().substring(
                                parentDir.getPath().lastIndexOf(File.separator) + 1));
                        FolderItem.setPath(dir);
                        FolderItem.setCoverPath(path);
                        // Counts come from listing the folder on disk by file extension, not from
                        // MediaStore rows. A folder that cannot be listed is dropped but stays in
                        // dirs, so it is not tried again.
                        if (parentDir.list() != null) {
                            int count = parentDir.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png");
                                }
                            }).length;
                            totalCount += count;
                            FolderItem.setCount(count);
                            folderItems.add(FolderItem);
                        }
                    }
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting happens first, so inserting at index 0 keeps the "all" entry in front.
        Collections.sort(folderItems);
        if (folderItems.size() > 0) {
            FolderItem FolderItem = new FolderItem("all", firstImagePath, "All", totalCount);
            folderItems.add(0, FolderItem);
        }

        return folderItems;
    }

    public List<FileItem> scanFolder(String path) {
        List<FileItem> list = new ArrayList<>();
        File parent = new File(path);
        // A missing path gives null rather than the empty list returned below.
        if (!parent.exists()) {
            return null;
        }
        File[] items = parent.listFiles();
        if (items == null) {
            // A regular file or an unreadable folder has nothing to list.
            return list;
        }
        String name;
        // The scan is one level deep; FileUtils.isSupportedFile decides which entries are kept.
        for (File item : items) {
            String absPath = item.getAbsolutePath();
            if (FileUtils.isSupportedFile(absPath)) {
                name = absPath.substring(absPath.lastIndexOf(File.separator) + 1);
                list.add(new FileItem(absPath, name));
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * id is a MediaStore video _ID, and the micro thumbnail is requested in ARGB_8888.
     * contentResolver is used outside any try, so this needs init to have run.
     */
    public Bitmap getVideoThumbnail(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id,
                MediaStore.Images.Thumbnails.MICRO_KIND, options);
        return bitmap;
    }

    public List<VideoItem2> queryVideos() {
        Cursor cursor = null;
        List<VideoItem2> videoItems = new ArrayList<>();
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The query sorts by title, but the Collections.sort below fixes the final order.
            cursor = contentResolver.query(uri, null, null, null, MediaStore.Video.Media.TITLE);
            String path;
            int id;
            String title;
            String resolution;
            long size;
            long date;
            long duration;
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                // Rows whose path FileUtils.isVideoFile rejects are skipped.
                if (!FileUtils.isVideoFile(path)) {
                    continue;
                }
                id = cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID));
                title = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
                resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                size = cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE));
                duration = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DURATION));
                date = cursor.getLong(cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
                // A missing column makes getColumnIndexOrThrow throw, ending the loop with the
                // videos read so far.
                VideoItem2 videoItem = new VideoItem2(id, path, title, resolution, size, date, duration);
                videoItems.add(videoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(videoItems);
        return videoItems;
    }

    /**
     * A null Context is ignored and leaves the repository uninitialized, so a later call can still
     * succeed.
     */
    public void init(Context context) {
        if (context != null && !initialized) {
            contentResolver = context.getContentResolver();
            initialized = true;
        }
    }

    public void setCurrentItem(FileItem item) {
        currentItem = item;
    }

    /**
     * Copies into the repository's own list, so later changes to the argument do not show here;
     * getPlaylist hands out that internal list itself.
     */
    public void setPlaylist(List<FileItem> items) {
        playlist.clear();
        playlist.addAll(items);
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

}
