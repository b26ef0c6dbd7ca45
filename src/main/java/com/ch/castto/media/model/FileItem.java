/*
 * Pairs a path with a display name and cannot change once built; equality and hashing go by path,
 * while ordering goes by name.
 */
package com.ch.castto.media.model;

/**
 * One file of a folder. Two items are equal when they name the same path; they sort by name,
 * without regard to case.
 */
public class FileItem implements Comparable<FileItem> {

    private final String path;
    private final String name;

    public FileItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // path must not be null, or equals and hashCode throw.
        return o instanceof FileItem && path.equals(((FileItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int compareTo(FileItem other) {
        // Because this looks only at the name, a sorted set keeps just one of two same-named files
        // from different folders.
        return name.compareToIgnoreCase(other.name);
    }
}
