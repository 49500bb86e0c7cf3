/*
 * OpenTok Session subclass that adds a count of the streams in the inherited activeStreams
 * collection.
 */
package app.videocall;

import android.content.Context;

import com.opentok.android.Session;

public class CallSession extends Session {

    public CallSession(Context context, String apiKey, String sessionId) {
        super(context, apiKey, sessionId);
    }

    public int getActiveStreamCount() {
        return activeStreams.size();
    }
}
