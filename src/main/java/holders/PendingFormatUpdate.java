/*
 * Records a format with its selection reason and session id; format is declared as Object, but the
 * constructor only accepts a TrackFormat, so it holds a TrackFormat or null.
 */
package holders;

import mediacommon.TrackFormat;

/** A downstream format change waiting to be reported for its session. */
public class PendingFormatUpdate {
    public final Object format;
    public final int selectionReason;
    public final String sessionId;

    public PendingFormatUpdate(TrackFormat format, int selectionReason, String sessionId) {
        this.format = format;
        this.selectionReason = selectionReason;
        this.sessionId = sessionId;
    }
}
