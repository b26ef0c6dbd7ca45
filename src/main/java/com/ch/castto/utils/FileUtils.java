/*
 * Decides by file extension alone, without opening the file, whether a path is a picture or a
 * video the app handles.
 */
package com.ch.castto.utils;

import java.util.Locale;

public class FileUtils {

    private static final String[] PICTURE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".ts"};

    /**
     * Pictures that a TV shows: JPEG and PNG, by extension in any case.
     */
    public static boolean isSupportedFile(String path) {
        return hasExtension(path, PICTURE_EXTENSIONS);
    }

    public static boolean isVideoFile(String path) {
        return hasExtension(path, VIDEO_EXTENSIONS);
    }

    private static boolean hasExtension(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        // Locale.US keeps the lower-casing the same whatever the device language, so "IMG.JPG"
        // becomes "img.jpg" and matches. A name without the dot, such as "jpg", does not match.
        String lower = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
