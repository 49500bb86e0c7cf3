// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

import java.util.HashMap;
import java.util.Map;

/** Draws a publisher's or subscriber's video; here it only keeps its style settings. */
public abstract class BaseVideoRenderer {

    /** Style key: how the video is scaled into its view. */
    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    /** Value for {@link #STYLE_VIDEO_SCALE}: fill the view, cropping the video. */
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    private final Map<String, String> styles = new HashMap<>();

    BaseVideoRenderer() {
    }

    public void setStyle(String key, String value) {
        synchronized (styles) {
            styles.put(key, value);
        }
    }

    String style(String key) {
        synchronized (styles) {
            return styles.get(key);
        }
    }
}
