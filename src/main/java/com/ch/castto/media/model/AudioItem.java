/*
 * Holds one song's metadata as plain mutable fields that start as null or 0 and are filled through
 * setters. Lists of songs are then sorted through compareTo. Nothing here checks or converts the
 * values it is given.
 */
package com.ch.castto.media.model;

/**
 * One song from the device's MediaStore. Songs sort by title, without regard to case.
 */
public class AudioItem implements Comparable<AudioItem> {

    private String displayName;
    private String title;
    private int duration;
    private String artist;
    private String album;
    private String year;
    private String type;
    private String size;
    private String path;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * In milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * "mp3", "wma", or null for other formats.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int compareTo(AudioItem other) {
        // String.valueOf turns a null title into the text "null", so such a song sorts as if it
        // had that title: after "Nothing" and before "Nut". Two songs whose titles differ only in
        // case compare as 0.
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }
}
