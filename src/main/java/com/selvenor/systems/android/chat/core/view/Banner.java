/*
 * Wraps an already built Android View as a BANNER item, so it can sit in the same list as other
 * RecyclerViewItem entries.
 */
package com.selvenor.systems.android.chat.core.view;

import android.view.View;

public class Banner extends RecyclerViewItem {

    private final View view;

    public Banner(View view) {
        this.view = view;
    }

    @Override
    public Type getType() {
        return Type.BANNER;
    }

    public View getView() {
        return view;
    }

}
