/*
 * Maps each pair of window index and window sequence number to a session with a random id, and
 * tells the collector whenever a different session becomes current. The public methods are
 * synchronized on the manager.
 */
package analytics;

import mediacommon.MediaTimeline;

import mediasource.MediaPeriodId;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

/** Keeps the playback sessions of a player and which of them is current. */
public class SessionManager {
    public final MetricsCollector listener;
    public MediaTimeline timeline = new MediaTimeline(new Object[0], new long[0]);
    /**
     * Insertion ordered, so lookups return the earliest matching session.
     */
    public final HashMap<String, PlaybackSession> sessions = new LinkedHashMap<>();
    public String currentSessionId;

    public SessionManager(MetricsCollector listener) {
        this.listener = listener;
    }

    public synchronized String getSessionId(MediaTimeline timeline, MediaPeriodId mediaPeriodId) {
        return getOrAddSession(timeline.getIndexOfPeriod(mediaPeriodId.periodUid), mediaPeriodId).sessionId;
    }

    /**
     * Sessions match on window index and window sequence number, which is -1 without a period id.
     * A miss creates and stores a new session under a random UUID.
     */
    private PlaybackSession getOrAddSession(int windowIndex, MediaPeriodId mediaPeriodId) {
        long windowSequenceNumber = mediaPeriodId == null ? -1 : mediaPeriodId.windowSequenceNumber;
        for (PlaybackSession session : sessions.values()) {
            if (session.windowIndex == windowIndex && session.windowSequenceNumber == windowSequenceNumber) {
                return session;
            }
        }
        PlaybackSession session = new PlaybackSession(UUID.randomUUID().toString(), windowIndex, mediaPeriodId);
        sessions.put(session.sessionId, session);
        return session;
    }

    public synchronized void updateSessions(AnalyticsEventTime eventTime) {
        getOrAddSession(eventTime.windowIndex, eventTime.mediaPeriodId).created = true;
        // The first session seen while none is current becomes current here; later sessions are
        // only marked created.
        if (currentSessionId == null) {
            updateCurrentSession(eventTime);
        }
    }

    public synchronized void updateCurrentSession(AnalyticsEventTime eventTime) {
        // An empty timeline has no window to make current.
        if (eventTime.timeline.isEmpty()) {
            return;
        }
        PlaybackSession session = getOrAddSession(eventTime.windowIndex, eventTime.mediaPeriodId);
        // Returning early keeps onSessionActive, which opens a new metrics builder, from firing
        // again for the same session.
        if (session.sessionId.equals(currentSessionId)) {
            return;
        }
        session.created = true;
        currentSessionId = session.sessionId;
        listener.onSessionActive(eventTime, session.sessionId);
    }

    public synchronized void clearCurrentSession(PlaybackSession session) {
        currentSessionId = null;
    }
}
