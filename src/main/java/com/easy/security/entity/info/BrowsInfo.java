/*
 * Plain holder of one visit's title, URL and time, each left null until its setter runs.
 */
package com.easy.security.entity.info;

/**
 * One browser history visit read by BrowserDataUtil.
 */
public class BrowsInfo {
    private String title;
    private String url;
    /**
     * The time is kept as text, so sorting or date maths needs parsing first.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
