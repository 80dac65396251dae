/*
 * Exposes the current tracks, state and playWhenReady by reading its public playbackInfo, and
 * checks that calls come from the looper it was built with.
 */
package player;

import android.os.Looper;

import mediacommon.PlayerApi;
import mediacommon.TracksInfo;

/** A plain stand-in for the player engine: whoever drives the player changes its playbackInfo. */
public class PlayerImpl implements PlayerApi {
    private final Looper applicationLooper;
    /**
     * Public and reassignable; every getter reads whichever instance is current at call time.
     */
    public PlaybackInfo playbackInfo = new PlaybackInfo();

    public PlayerImpl(Looper applicationLooper) {
        this.applicationLooper = applicationLooper;
    }

    public TracksInfo getCurrentTracks() {
        return playbackInfo.tracks;
    }

    public int getPlaybackState() {
        return playbackInfo.playbackState;
    }

    public boolean getPlayWhenReady() {
        return playbackInfo.playWhenReady;
    }

    /**
     * Compares loopers by identity; a thread with no looper gets null and fails unless the player
     * was built with a null looper.
     */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != applicationLooper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }
}
