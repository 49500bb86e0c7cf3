package com.elroro.widgets;

/**
 * Host of a CustomSearchEditText: told of each action on the search field.
 */
public interface SearchEditTextListener {

    /** The clear/microphone button was pressed. */
    void onClearClicked();

    /** The keyboard's search action was pressed with this text. */
    void onSearch(String query);

    /** The back arrow of the field was pressed. */
    void onBackClicked();

    /** The field was tapped. */
    void onSearchClicked();

    /** The text changed: haveRecent is true while the field is empty (recent searches apply). */
    void applyTheme(boolean haveRecent);
}
