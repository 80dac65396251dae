/*
 * Besides holding its window and sequence number, a session can follow its period into a changed
 * timeline and decide whether a later event has moved past it.
 */
package analytics;

import mediacommon.MediaTimeline;

import mediasource.MediaPeriodId;

/** The playback of one window, from one window sequence number (-1 without a period id). */
public class PlaybackSession {
    public final String sessionId;
    public int windowIndex;
    public final MediaPeriodId mediaPeriodId;
    public final long windowSequenceNumber;
    public boolean created;

    public PlaybackSession(String sessionId, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.sessionId = sessionId;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.windowSequenceNumber = mediaPeriodId == null ? -1 : mediaPeriodId.windowSequenceNumber;
    }

    /** Moves the session to its period's window in the new timeline; false when the period is gone. */
    public boolean moveToTimeline(MediaTimeline oldTimeline, MediaTimeline newTimeline) {
        Object periodUid;
        if (mediaPeriodId != null) {
            periodUid = mediaPeriodId.periodUid;
        } else if (windowIndex < oldTimeline.periodUids.length) {
            // Without a period id, the window's period uid is read from the old timeline, treating
            // window and period indices as equal.
            periodUid = oldTimeline.periodUids[windowIndex];
        } else {
            // Its window was not in the old timeline: it stays while the new one has that window.
            return windowIndex < newTimeline.periodUids.length;
        }
        int index = newTimeline.getIndexOfPeriod(periodUid);
        if (index == -1) {
            return false;
        }
        windowIndex = index;
        return true;
    }

    public boolean isFinishedAt(AnalyticsEventTime eventTime) {
        if (eventTime.mediaPeriodId == null) {
            // An event without a period id ends the session only by pointing at another window.
            return windowIndex != eventTime.windowIndex;
        }
        // A session with no sequence number is never ended by an event that has a period id.
        if (windowSequenceNumber == -1) {
            return false;
        }
        // With both sequence numbers known, a session at 3 ends on an event at 4 but not on one at
        // 3 or 2.
        return eventTime.mediaPeriodId.windowSequenceNumber > windowSequenceNumber;
    }
}
