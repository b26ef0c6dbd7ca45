/*
 * Describes one picture folder for display: where it is, which file to show as its cover and how
 * many pictures it holds. Values come either all at once through the four-argument constructor, or
 * one by one through setters after the empty constructor. With the empty constructor, count starts
 * at 0 and the strings at null.
 */
package com.ch.castto.media.model;

/**
 * A folder of pictures with its newest picture as cover. Folders sort by name, without regard to
 * case.
 */
public class FolderItem implements Comparable<FolderItem> {

    private String path;
    private String coverPath;
    private String name;
    private int count;

    public FolderItem() {
    }

    public FolderItem(String path, String coverPath, String name, int count) {
        this.path = path;
        this.coverPath = coverPath;
        this.name = name;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The number of pictures in the folder.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int compareTo(FolderItem other) {
        // A null name sorts as the text "null", so no null check is needed.
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }
}
