/*
 * Player callbacks take their window from the player's playback info, while source events keep the
 * window index and period id the source passes but pair them with the player's current timeline.
 * Every event goes through dispatch, which stores its time under an integer flag, builds a
 * one-flag EventFlags set, and then handles each collector in turn: it delivers the event and runs
 * a MultiPurposeTask of kind 3 built from this tracker and the player.
 */
package analytics;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.playback.MultiPurposeTask;

import mediacommon.EventFlags;
import mediacommon.PlaybackFailure;

import mediaload.MediaLoadInfo;

import mediasource.MediaPeriodId;
import mediasource.SourceEventListener;

import player.PlaybackInfo;
import player.PlayerImpl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Records each player and source event's time under its flag and hands the event to the collectors. */
public class EventTimeTracker implements SourceEventListener {
    public final PlayerImpl player;
    /**
     * Holds the latest event time per flag; each dispatch overwrites the entry for its flag.
     */
    public final SparseArray<AnalyticsEventTime> eventTimes = new SparseArray<>();
    /**
     * Copy-on-write, so dispatch iterates a snapshot, and collectors added or removed during
     * delivery cause no ConcurrentModificationException.
     */
    public final List<MetricsCollector> listeners = new CopyOnWriteArrayList<>();

    public EventTimeTracker(PlayerImpl player) {
        this.player = player;
    }

    private AnalyticsEventTime playerEventTime() {
        PlaybackInfo info = player.playbackInfo;
        // No period id gives window 0. A period missing from the timeline gives -1 from
        // getIndexOfPeriod, and Math.max raises that to 0.
        int windowIndex = info.periodId == null ? 0 : Math.max(0, info.timeline.getIndexOfPeriod(info.periodId.periodUid));
        return new AnalyticsEventTime(info.timeline, windowIndex, info.periodId);
    }

    private void dispatch(int flag, AnalyticsEventTime eventTime, Consumer<MetricsCollector> event) {
        eventTimes.put(flag, eventTime);
        SparseBooleanArray flags = new SparseBooleanArray();
        flags.put(flag, true);
        EventFlags events = new EventFlags(flags);
        MultiPurposeTask metricsUpdate = new MultiPurposeTask(3, this, player);
        // Each collector gets the event before its metrics update, so state the event sets, such
        // as a pending error, is already in place when the update runs.
        for (MetricsCollector listener : listeners) {
            event.accept(listener);
            metricsUpdate.updatePlaybackMetrics(listener, events);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadInfo info) {
        AnalyticsEventTime eventTime = new AnalyticsEventTime(player.playbackInfo.timeline, windowIndex, mediaPeriodId);
        dispatch(1004, eventTime, listener -> new MultiPurposeTask(1, eventTime, info).updateSession(listener));
    }

    @Override
    public void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadInfo info, IOException error) {
        AnalyticsEventTime eventTime = new AnalyticsEventTime(player.playbackInfo.timeline, windowIndex, mediaPeriodId);
        dispatch(1003, eventTime, listener -> listener.onLoadError(info));
    }

    public void onTimelineChanged() {
        dispatch(0, playerEventTime(), listener -> { });
    }

    public void onTracksChanged() {
        dispatch(2, playerEventTime(), listener -> { });
    }

    public void onPlaybackStateChanged() {
        dispatch(4, playerEventTime(), listener -> { });
    }

    public void onPlayerError(PlaybackFailure error) {
        dispatch(10, playerEventTime(), listener -> listener.onPlayerError(error));
    }

    public void onPositionDiscontinuity(int reason) {
        dispatch(11, playerEventTime(), listener -> listener.onPositionDiscontinuity(reason));
    }

    public void onAudioUnderrun() {
        dispatch(1011, playerEventTime(), listener -> { });
    }

    public void onReleased() {
        dispatch(1028, playerEventTime(), listener -> { });
    }
}
