/*
 * Holds one downloadable frame, with no setters: a server folder, an archive file name and a
 * preview image name, which HomeFragment joins into download and preview URLs.
 */
package com.dalravia.photoframes.model;

public class FrameItem {
    String folder;
    String fileName;
    String preview;

    public FrameItem(String folder, String fileName, String preview) {
        this.folder = folder;
        this.fileName = fileName;
        this.preview = preview;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getFolder() {
        return this.folder ;
    }

    public String getFileName() {
        return this.fileName ;
    }
}
