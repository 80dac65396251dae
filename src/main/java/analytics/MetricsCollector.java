/*
 * The session manager calls onSessionActive when a session becomes current, which opens a fresh
 * PlaybackMetrics builder. finishSession builds that builder, reports it and clears the
 * per-session state. Track changes are reported at once, while errors, seeks and load errors are
 * only stored in fields. Every report is posted to the executor as a CallbackRunnable rather than
 * sent on the calling thread.
 */
package analytics;

import android.content.Context;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.os.SystemClock;

import app.playback.CallbackRunnable;

import holders.PendingFormatUpdate;

import mediacommon.MediaTimeline;
import mediacommon.PlaybackFailure;
import mediacommon.TrackFormat;

import mediaload.MediaLoadInfo;

import mediasource.MediaPeriodId;

import java.util.concurrent.Executor;

/** Collects a player's analytics events and reports them to the platform's media metrics session. */
public class MetricsCollector {
    public final Context context;
    public final Executor executor;
    public final android.media.metrics.PlaybackSession playbackSession;
    /**
     * Base for the time-since-created value of every track change event.
     */
    public final long startRealtimeMs;
    public final SessionManager sessionManager;
    public String activeSessionId;
    /**
     * Holds a PlaybackMetrics.Builder from onSessionActive until finishSession, and null at other
     * times.
     */
    public Object metricsBuilder;
    public PendingFormatUpdate pendingVideoUpdate;
    public PendingFormatUpdate pendingAudioUpdate;
    public PendingFormatUpdate pendingTextUpdate;
    public TrackFormat videoFormat;
    public TrackFormat audioFormat;
    public TrackFormat textFormat;
    public PlaybackFailure pendingPlayerError;
    public int loadDataType;
    public int underrunCount;
    public int networkType;
    public int playbackState;
    public boolean seeking;
    public boolean fatalError;
    public boolean hasReportedEvents;

    public MetricsCollector(Context context, Executor executor) {
        this.context = context;
        this.executor = executor;
        this.playbackSession = context.getSystemService(MediaMetricsManager.class).createPlaybackSession();
        this.startRealtimeMs = SystemClock.elapsedRealtime();
        this.sessionManager = new SessionManager(this);
    }

    /** A session became current: its metrics start. */
    public void onSessionActive(AnalyticsEventTime eventTime, String sessionId) {
        metricsBuilder = new PlaybackMetrics.Builder();
        activeSessionId = sessionId;
        updateTimelineMetrics(eventTime.timeline, eventTime.mediaPeriodId);
    }

    /**
     * Does nothing unless the id is the active session's and a builder is open, so finishing a
     * stale or already finished session reports nothing.
     */
    public void finishSession(AnalyticsEventTime eventTime, String sessionId) {
        if (!sessionId.equals(activeSessionId) || metricsBuilder == null) {
            return;
        }
        PlaybackMetrics metrics = ((PlaybackMetrics.Builder) metricsBuilder).setAudioUnderrunCount(underrunCount).build();
        // Kind 28 falls to the CallbackRunnable default, which reports the built metrics.
        executor.execute(new CallbackRunnable(28, this, metrics));
        // Resets the per-session fields so the next session starts with a zero underrun count and
        // no known formats.
        metricsBuilder = null;
        activeSessionId = null;
        underrunCount = 0;
        videoFormat = null;
        audioFormat = null;
        textFormat = null;
    }

    public void updateTimelineMetrics(MediaTimeline timeline, MediaPeriodId mediaPeriodId) {
        // Expects metricsBuilder to be open. The index is -1 both without a period id and when the
        // timeline lacks the period, and either way no timeline metrics are set.
        int index = mediaPeriodId == null ? -1 : timeline.getIndexOfPeriod(mediaPeriodId.periodUid);
        if (index == -1) {
            return;
        }
        PlaybackMetrics.Builder builder = (PlaybackMetrics.Builder) metricsBuilder;
        long durationMs = timeline.durationsMs[index];
        // A duration of -1 marks an unknown length and is reported as live. Any other value is
        // reported as on-demand with that duration, for example 90000 ms.
        if (durationMs != -1) {
            builder.setMediaDurationMillis(durationMs);
            builder.setPlaybackType(PlaybackMetrics.PLAYBACK_TYPE_VOD);
        } else {
            builder.setPlaybackType(PlaybackMetrics.PLAYBACK_TYPE_LIVE);
        }
    }

    public boolean isReadyToReport(PendingFormatUpdate update) {
        // A pending update counts only while the session it was recorded for is still the
        // manager's current one.
        return update != null && update.sessionId.equals(sessionManager.currentSessionId);
    }

    public void reportFormatChange(int trackType, long realtimeMs, TrackFormat format, int selectionReason) {
        // Times are relative to construction: a collector created at 10000 ms realtime and a
        // change at 12500 give 2500.
        TrackChangeEvent.Builder builder = new TrackChangeEvent.Builder(trackType)
                .setTimeSinceCreatedMillis(realtimeMs - startRealtimeMs);
        if (format == null) {
            builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
        } else {
            // Selection reasons 1, 2 and 3 map to initial, manual and adaptive, and any other
            // value is reported as other.
            builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON)
                    .setTrackChangeReason(selectionReason == 1 ? TrackChangeEvent.TRACK_CHANGE_REASON_INITIAL
                            : selectionReason == 2 ? TrackChangeEvent.TRACK_CHANGE_REASON_MANUAL
                            : selectionReason == 3 ? TrackChangeEvent.TRACK_CHANGE_REASON_ADAPTIVE
                            : TrackChangeEvent.TRACK_CHANGE_REASON_OTHER);
            if (format.sampleMimeType != null) {
                builder.setSampleMimeType(format.sampleMimeType);
            }
            // Unknown dimensions, given as -1, are left unset rather than reported.
            if (format.width != -1) {
                builder.setWidth(format.width);
            }
            if (format.height != -1) {
                builder.setHeight(format.height);
            }
        }
        hasReportedEvents = true;
        executor.execute(new CallbackRunnable(26, this, builder.build()));
    }

    public void onPlayerError(PlaybackFailure error) {
        pendingPlayerError = error;
    }

    public void onPositionDiscontinuity(int reason) {
        // Only reason 1 sets the seeking flag; other reasons leave it as it is.
        if (reason == 1) {
            seeking = true;
        }
    }

    public void onLoadError(MediaLoadInfo info) {
        loadDataType = info.dataType;
    }
}
