/*
 * Declares one callback that takes a listener and the flags of a batch of events.
 */
package playbackutil;

import mediacommon.EventFlags;

public interface IterationFinishedCallback {
    void updatePlaybackMetrics(Object listener, EventFlags events);
}
