// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

import android.content.Context;
import android.view.View;

/** Sends this device's audio and video into a session (here: announces a stream, sends nothing). */
public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    private final PlaceholderRenderer renderer;
    private PublisherListener listener;
    Session session;
    Stream stream;

    protected PublisherKit(Context context) {
        renderer = new PlaceholderRenderer(context);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    PublisherListener listener() {
        return listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return renderer.view();
    }

    /** Releases the camera and microphone (here none are held, so nothing is left to free). */
    public void destroy() {
    }
}
