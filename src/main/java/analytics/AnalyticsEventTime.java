/*
 * Immutable record placing an analytics event: the timeline then current, the window index in it,
 * and a media period id that may be null.
 */
package analytics;

import mediacommon.MediaTimeline;

import mediasource.MediaPeriodId;

public class AnalyticsEventTime {
    public final MediaTimeline timeline;
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    public AnalyticsEventTime(MediaTimeline timeline, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
