/*
 * A mutable holder for author, summary, title and url text. The fields are public and also have
 * getters and setters, so code can read or change them either way. There is no constructor, so
 * each field is null until it is set.
 */
package com.dalravia.photoframes.model;

public class ThemeDetails {
    public String author;
    public String summary;
    public String title;
    public String url;

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String str) {
        this.summary = str;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAuthor(String str) {
        this.author = str;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUrl(String str) {
        this.url = str;
    }
}
