/*
 * Holds where a download is written and how far it has got. The Builder gathers a display name, a
 * file name, a directory and an extension, and the private constructor joins the directory, file
 * name and temporary suffix into saveFilePath. Progress fields start at zero and are filled in
 * through their setters. The static helpers split any File's name into its base name, its
 * extension and its parent directory.
 */
package com.torsano.lib.http.entry;

import java.io.File;

/**
 * A file being downloaded: where it goes and how far it got. Until it is complete the file carries
 * the CONSTANT_DEFAULT_EXT suffix, which is then replaced by its own ext.
 */
public class ExDownload {

    public static final String CONSTANT_DEFAULT_NAME = "download";
    public static final String CONSTANT_DEFAULT_PATH = "/sdcard/download";
    public static final String CONSTANT_DEFAULT_EXT = ".tmp";

    private final String name;
    private final String ext;
    private final boolean isOverride;
    private String saveFilePath;
    private long totalSize;
    private long currSize;
    private int currProgress;

    private ExDownload(Builder builder) {
        name = builder.name;
        ext = builder.ext;
        isOverride = builder.isOverride;
        // The stored name is builder.name, but the path uses builder.saveName. For example,
        // directory "/sdcard/download" and saveName "a" give "/sdcard/download/a.tmp" where the
        // separator is "/". The real ext is kept apart in its own field.
        saveFilePath = builder.saveFilePath + File.separator + builder.saveName + CONSTANT_DEFAULT_EXT;
    }

    /** The file's name without its extension. */
    public static String getName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 does not count, so ".nomedia" stays whole and "a.b.zip" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getSaveFilePath(File file) {
        return file.getParent();
    }

    /** The file's extension with its dot, or null when it has none. */
    public static String getExt(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // This uses the same dot rule as getName: "a.tar.gz" gives ".gz", while ".nomedia" and
        // "readme" give null.
        return dot > 0 ? name.substring(dot) : null;
    }

    public String getName() { return name; }

    public String getExt() { return ext; }

    public boolean isOverride() { return isOverride; }

    public String getSaveFilePath() { return saveFilePath; }

    public void setSaveFilePath(String saveFilePath) { this.saveFilePath = saveFilePath; }

    public long getTotalSize() { return totalSize; }

    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }

    public long getCurrSize() { return currSize; }

    public void setCurrSize(long currSize) { this.currSize = currSize; }

    public int getCurrProgress() { return currProgress; }

    public void setCurrProgress(int currProgress) { this.currProgress = currProgress; }

    public static class Builder {
        private final String name;
        private final String saveName;
        private final String saveFilePath;
        private final String ext;
        /**
         * The Builder has no setter for this flag, so it stays true unless that changes.
         */
        private boolean isOverride = true;

        public Builder(String name, String saveName, String saveFilePath, String ext) {
            this.name = name;
            this.saveName = saveName;
            this.saveFilePath = saveFilePath;
            this.ext = ext;
        }

        /**
         * Each call builds a new ExDownload from the same Builder fields.
         */
        public ExDownload builder() { return new ExDownload(this); }
    }
}
