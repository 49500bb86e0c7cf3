/*
 * Base for list rows; each subclass reports one Type so rows can be told apart.
 */
package com.selvenor.systems.android.chat.core.view;

public abstract class RecyclerViewItem {
    public enum Type {
        MESSAGE,
        BANNER,
        DATE_TAG
    }

    public abstract Type getType();
}
