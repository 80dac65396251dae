/*
 * Forwards one media source's events to every registered listener. Format changes go through a new
 * MultiPurposeTask for each listener, while load errors call onLoadError directly with the fixed
 * window index and period id.
 */
package mediasource;

import app.playback.MultiPurposeTask;

import mediaload.MediaLoadInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends a media source's events, with its window index and period id, to its listeners. */
public class SourceEventDispatcher {
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;
    /**
     * Copy-on-write, so a listener added or removed while events are being sent does not change
     * the loop already in progress.
     */
    public final List<SourceEventListener> listeners = new CopyOnWriteArrayList<>();

    public SourceEventDispatcher(int windowIndex, MediaPeriodId mediaPeriodId) {
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }

    public void downstreamFormatChanged(MediaLoadInfo info) {
        for (SourceEventListener listener : listeners) {
            // A fresh task of kind 0 is built from this dispatcher and the info, then handed that
            // listener.
            new MultiPurposeTask(0, this, info).accept(listener);
        }
    }

    public void loadError(MediaLoadInfo info, IOException error) {
        for (SourceEventListener listener : listeners) {
            listener.onLoadError(windowIndex, mediaPeriodId, info, error);
        }
    }
}
