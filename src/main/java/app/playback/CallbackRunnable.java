/*
 * Runnable posted to the collector's executor that hands one prebuilt event to the platform
 * playback session.
 */
package app.playback;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import analytics.MetricsCollector;

/** Reports one event to the collector's media metrics session: 24 network, 25 error, 26 track change, 27 state, 28 metrics. */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the report method in run; the values are listed in the class comment.
     */
    public final int kind;
    public final MetricsCollector collector;
    public final Object event;

    public CallbackRunnable(int kind, MetricsCollector collector, Object event) {
        this.kind = kind;
        this.collector = collector;
        this.event = event;
    }

    @Override
    public void run() {
        switch (kind) {
            // The event's runtime type must match its kind, or the cast throws ClassCastException.
            case 24:
                collector.playbackSession.reportNetworkEvent((NetworkEvent) event);
                break;
            case 25:
                collector.playbackSession.reportPlaybackErrorEvent((PlaybackErrorEvent) event);
                break;
            case 26:
                collector.playbackSession.reportTrackChangeEvent((TrackChangeEvent) event);
                break;
            case 27:
                collector.playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) event);
                break;
            // Kind 28 and any unlisted kind land here, so the event must then be PlaybackMetrics.
            default:
                collector.playbackSession.reportPlaybackMetrics((PlaybackMetrics) event);
                break;
        }
    }
}
