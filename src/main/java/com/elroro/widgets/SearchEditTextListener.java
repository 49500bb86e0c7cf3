package com.elroro.widgets;

/**
 * Events of a {@link CustomSearchEditText}: back arrow, search key, tap on the field, the clear
 * (microphone) button, and whether recent searches should be shown while typing.
 */
public interface SearchEditTextListener {
    void onClearClicked();

    void onSearch(String query);

    void onBackClicked();

    void onSearchClicked();

    void applyTheme(boolean haveRecent);
}
