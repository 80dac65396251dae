/*
 * Identifies a period by uid and window sequence number; it defines no equals, so two ids compare
 * by reference.
 */
package mediasource;

public class MediaPeriodId {
    public final Object periodUid;
    public final long windowSequenceNumber;

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this.periodUid = periodUid;
        this.windowSequenceNumber = windowSequenceNumber;
    }
}
