/*
 * Plain holder of one search's title and time, both Strings left null until their setters run.
 */
package com.easy.security.entity.info;

/**
 * One browser search read by BrowserDataUtil.
 */
public class SearchInfo {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
