/*
 * Receives source events, each with the window index and period id of the dispatcher that sent it.
 */
package mediasource;

import mediaload.MediaLoadInfo;

import java.io.IOException;

public interface SourceEventListener {
    void onDownstreamFormatChanged(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadInfo info);

    void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadInfo info, IOException error);
}
