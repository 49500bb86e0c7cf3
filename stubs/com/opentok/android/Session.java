// Stand-in for the OpenTok video SDK (com.opentok.android), which no registry serves. Written from
// this app's callers, not from the SDK's code. No media flows and there is no server: sessions
// created in this process with the same session id meet each other, and callbacks arrive on the
// main thread as the SDK's do.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A connection to a session. connect() succeeds when api key, session id and token are all
 * non-empty. Streams published by other Session objects of this process with the same session id
 * are reported through onStreamReceived / onStreamDropped, and {@link #activeStreams} holds them
 * together with this session's own published streams.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    private enum State { NEW, CONNECTED, DISCONNECTED }

    /** Connected sessions by session id: the participants of each session. */
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Streams in the session that this connection knows of, by stream id. */
    protected final Map<String, Stream> activeStreams = new LinkedHashMap<>();

    private final String apiKey;
    private final String sessionId;
    private final List<PublisherKit> publishers = new ArrayList<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();
    private SessionListener listener;
    private State state = State.NEW;

    public Session(Context context, String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private void post(Runnable r) {
        MAIN.post(r);
    }

    private void sessionError(final OpentokError.ErrorCode code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Session.this, new OpentokError(OpentokError.Domain.SessionErrorDomain, code, message));
                }
            }
        });
    }

    public void connect(String token) {
        synchronized (ROOMS) {
            if (state != State.NEW) {
                sessionError(OpentokError.ErrorCode.SessionStateFailed, "connect() called in state " + state);
                return;
            }
            if (empty(apiKey) || empty(sessionId)) {
                sessionError(OpentokError.ErrorCode.InvalidSessionId, "Missing api key or session id");
                return;
            }
            // Only an empty token fails here, and any non-empty token, api key and session id are
            // accepted. The OpenTok SDK instead checks the token against its servers and reports
            // an invalid one as an authorization failure.
            if (empty(token)) {
                sessionError(OpentokError.ErrorCode.AuthorizationFailure, "Missing token");
                return;
            }
            state = State.CONNECTED;
            List<Session> room = ROOMS.get(sessionId);
            if (room == null) {
                room = new ArrayList<>();
                ROOMS.put(sessionId, room);
            }
            final List<Stream> existing = new ArrayList<>();
            for (Session other : room) {
                for (Stream s : other.activeStreams.values()) {
                    if (s.owner == other) {
                        existing.add(s);
                    }
                }
            }
            room.add(this);
            for (Stream s : existing) {
                activeStreams.put(s.streamId, s);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) return;
                    listener.onConnected(Session.this);
                    for (Stream s : existing) {
                        listener.onStreamReceived(Session.this, s);
                    }
                }
            });
        }
    }

    public void publish(final PublisherKit publisher) {
        if (publisher == null) return;
        synchronized (ROOMS) {
            if (state != State.CONNECTED) {
                sessionError(OpentokError.ErrorCode.SessionNotConnected, "publish() before connecting");
                return;
            }
            if (publisher.session != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (publisher.listener() != null) {
                            publisher.listener().onError(publisher, new OpentokError(OpentokError.Domain.PublisherErrorDomain,
                                    OpentokError.ErrorCode.PublisherUnableToPublish, "Publisher is already publishing"));
                        }
                    }
                });
                return;
            }
            final Stream stream = new Stream(UUID.randomUUID().toString(), this, publisher);
            publisher.session = this;
            publisher.stream = stream;
            publishers.add(publisher);
            activeStreams.put(stream.streamId, stream);
            post(new Runnable() {
                @Override
                public void run() {
                    if (publisher.listener() != null) {
                        publisher.listener().onStreamCreated(publisher, stream);
                    }
                }
            });
            for (final Session other : ROOMS.get(sessionId)) {
                if (other == this) continue;
                other.activeStreams.put(stream.streamId, stream);
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.listener != null) {
                            other.listener.onStreamReceived(other, stream);
                        }
                    }
                });
            }
        }
    }

    public void subscribe(final SubscriberKit subscriber) {
        if (subscriber == null) return;
        synchronized (ROOMS) {
            if (state != State.CONNECTED) {
                sessionError(OpentokError.ErrorCode.SessionNotConnected, "subscribe() before connecting");
                return;
            }
            if (subscriber.stream == null || !activeStreams.containsKey(subscriber.stream.streamId)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriber.listener() != null) {
                            subscriber.listener().onError(subscriber, new OpentokError(OpentokError.Domain.SubscriberErrorDomain,
                                    OpentokError.ErrorCode.SubscriberStreamNotFound, "Stream is not in this session"));
                        }
                    }
                });
                return;
            }
            subscriber.session = this;
            subscribers.add(subscriber);
            post(new Runnable() {
                @Override
                public void run() {
                    if (subscriber.listener() != null) {
                        subscriber.listener().onConnected(subscriber);
                    }
                }
            });
        }
    }

    /**
     * Leaves the session: own streams end (onStreamDestroyed for their publishers, onStreamDropped
     * for the other participants), subscribers disconnect, then onDisconnected.
     */
    public void disconnect() {
        synchronized (ROOMS) {
            if (state != State.CONNECTED) {
                state = State.DISCONNECTED;
                return;
            }
            state = State.DISCONNECTED;
            List<Session> room = ROOMS.get(sessionId);
            if (room != null) {
                room.remove(this);
                if (room.isEmpty()) {
                    ROOMS.remove(sessionId);
                }
            }
            final List<PublisherKit> myPublishers = new ArrayList<>(publishers);
            final List<SubscriberKit> mySubscribers = new ArrayList<>(subscribers);
            publishers.clear();
            subscribers.clear();
            activeStreams.clear();
            for (final PublisherKit publisher : myPublishers) {
                final Stream stream = publisher.stream;
                publisher.session = null;
                publisher.stream = null;
                if (room != null) {
                    for (final Session other : room) {
                        other.dropStream(stream);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (publisher.listener() != null) {
                            publisher.listener().onStreamDestroyed(publisher, stream);
                        }
                    }
                });
            }
            for (final SubscriberKit subscriber : mySubscribers) {
                subscriber.session = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriber.listener() != null) {
                            subscriber.listener().onDisconnected(subscriber);
                        }
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDisconnected(Session.this);
                    }
                }
            });
        }
    }

    /** Another participant's stream ended: its subscribers here disconnect, then onStreamDropped. */
    private void dropStream(final Stream stream) {
        if (activeStreams.remove(stream.streamId) == null) {
            return;
        }
        for (final SubscriberKit subscriber : new ArrayList<>(subscribers)) {
            if (subscriber.stream == stream) {
                subscribers.remove(subscriber);
                subscriber.session = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriber.listener() != null) {
                            subscriber.listener().onDisconnected(subscriber);
                        }
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStreamDropped(Session.this, stream);
                }
            }
        });
    }
}
