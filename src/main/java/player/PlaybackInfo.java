/*
 * Holds mutable player state in public fields that tests write directly; a fresh instance starts
 * in state 1 with an empty timeline, no period id and no tracks.
 */
package player;

import mediacommon.MediaTimeline;
import mediacommon.PlaybackFailure;
import mediacommon.TracksInfo;

import mediasource.MediaPeriodId;

/** The player's state: playbackState 1 idle, 2 buffering, 3 ready, 4 ended. */
public class PlaybackInfo {
    public MediaTimeline timeline = new MediaTimeline(new Object[0], new long[0]);
    public MediaPeriodId periodId;
    public int playbackState = 1;
    public boolean playWhenReady;
    public int suppressionReason;
    public PlaybackFailure playbackError;
    public TracksInfo tracks = new TracksInfo();
}
