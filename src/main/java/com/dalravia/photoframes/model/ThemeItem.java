/*
 * Holds folder, file name and preview strings passed to its constructor, with no setters.
 * getFileName returns the file name exactly as it was given.
 */
package com.dalravia.photoframes.model;

public class ThemeItem {
    String folder;
    String fileName;
    String preview;

    public ThemeItem(String folder, String fileName, String preview) {
        this.folder = folder;
        this.fileName = fileName;
        this.preview = preview;
    }

    public String getFolder() {
        return this.preview;
    }

    public String getPreview() {
        return this.folder;
    }

    public String getFileName() {
        return this.fileName;
    }


}
