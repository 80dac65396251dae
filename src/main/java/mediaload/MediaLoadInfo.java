/*
 * Describes one load: its data type, track type, format and selection reason; trackFormat is typed
 * Object and accepts any value.
 */
package mediaload;

public class MediaLoadInfo {
    public final int dataType;
    public final int trackType;
    public final Object trackFormat;
    public final int selectionReason;

    public MediaLoadInfo(int dataType, int trackType, Object trackFormat, int selectionReason) {
        this.dataType = dataType;
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.selectionReason = selectionReason;
    }
}
