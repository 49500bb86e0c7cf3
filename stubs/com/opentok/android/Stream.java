// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

/** A stream published into a session by one of its participants. */
public class Stream {

    final String streamId;
    final Session owner;
    final PublisherKit publisher;

    Stream(String streamId, Session owner, PublisherKit publisher) {
        this.streamId = streamId;
        this.owner = owner;
        this.publisher = publisher;
    }

    @Override
    public String toString() {
        return "Stream " + streamId;
    }
}
