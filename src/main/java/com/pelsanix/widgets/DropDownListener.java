package com.pelsanix.widgets;

/**
 * Told when the owning field's suggestion list is shown or dismissed.
 */
public interface DropDownListener {

    /**
     * The drop down list is show
     */
    void onShown();

    /**
     * The drop down list is dismissed
     */
    void onDismissed();

}
