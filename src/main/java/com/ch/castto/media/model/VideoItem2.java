/*
 * Holds one video as an immutable record, set in a single constructor call and compared by date so
 * that a sort puts the most recent first.
 */
package com.ch.castto.media.model;

/**
 * One video from the device's MediaStore. Videos sort newest first.
 */
public class VideoItem2 implements Comparable<VideoItem2> {

    private final int id;
    private final String path;
    private final String name;
    private final String resolution;
    private final long size;
    private final long date;
    private final long duration;

    public VideoItem2(int id, String path, String name, String resolution, long size, long date, long duration) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    /**
     * The MediaStore id, which finds the thumbnail.
     */
    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    @Override
    public int compareTo(VideoItem2 other) {
        // The arguments are swapped to reverse the order: for dates 100 and 200, comparing the
        // first to the second gives compare(200, 100), which is positive, so 200 comes first.
        // Equal dates give 0.
        return Long.compare(other.date, date);
    }
}
