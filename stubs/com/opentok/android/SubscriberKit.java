// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Receives one stream of a session (here: connects to it, receives nothing). */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final PlaceholderRenderer renderer;
    private SubscriberListener listener;
    final Stream stream;
    Session session;

    protected SubscriberKit(Context context, Stream stream) {
        this.renderer = new PlaceholderRenderer(context);
        this.stream = stream;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    SubscriberListener listener() {
        return listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return renderer.view();
    }
}
