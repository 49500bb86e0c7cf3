/*
 * Holds a fixed date string as a list item whose getType always reports DATE_TAG.
 */
package com.selvenor.systems.android.chat.core.view;

public class DateTag extends RecyclerViewItem{

    private final String date;

    @Override
    public Type getType() {
        return Type.DATE_TAG;
    }

    public DateTag(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
