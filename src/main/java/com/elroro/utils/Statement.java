/*
 * Serializable value holder for a statement entry: display texts, a time range in milliseconds, a
 * count and a selection flag. Each field is exposed through a plain getter and setter.
 */
package com.elroro.utils;

import java.io.Serializable;

public class Statement implements Serializable {

    private String title;
    private String subtitle;
    private String description;
    /**
     * Both range bounds start at 0 until set; the setters accept any value, including an end
     * before the start.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * No meaning or range is enforced here; defaults to 0 for a new instance.
     */
    private int count;
    private boolean selected = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
