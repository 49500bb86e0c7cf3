// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

/** An error reported to a session, publisher or subscriber listener. */
public class OpentokError {

    /** Which kind of object the error belongs to. */
    public enum Domain {
        SessionErrorDomain,
        PublisherErrorDomain,
        SubscriberErrorDomain
    }

    /** What went wrong. */
    public enum ErrorCode {
        InvalidSessionId,
        AuthorizationFailure,
        SessionNotConnected,
        SessionStateFailed,
        PublisherUnableToPublish,
        SubscriberStreamNotFound
    }

    private final Domain domain;
    private final ErrorCode code;
    private final String message;

    OpentokError(Domain domain, ErrorCode code, String message) {
        this.domain = domain;
        this.code = code;
        this.message = message;
    }

    public Domain getErrorDomain() {
        return domain;
    }

    public ErrorCode getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return domain + "/" + code + ": " + message;
    }
}
