// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** The renderer behind publishers and subscribers: a plain dark view, as there is no video. */
final class PlaceholderRenderer extends BaseVideoRenderer {

    private final Context context;
    private View view;

    PlaceholderRenderer(Context context) {
        this.context = context;
    }

    View view() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        }
        return view;
    }
}
