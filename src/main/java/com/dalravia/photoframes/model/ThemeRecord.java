/*
 * A mutable record of seven public string fields for one theme, each null until set, since there
 * is no constructor. Every field has a setter, but only name, image, extra, file and path have
 * getters. Label and note can be read only through their public fields.
 */
package com.dalravia.photoframes.model;

public class ThemeRecord {
    public String file;
    public String image;
    public String label;
    public String name;
    public String note;
    public String path;
    public String extra;

    public String getName() {
        return this.name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getExtra() {
        return extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
