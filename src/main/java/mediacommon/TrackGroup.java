/*
 * Holds a group's formats as the varargs array given, without copying.
 */
package mediacommon;

public class TrackGroup {
    public final TrackFormat[] formats;

    public TrackGroup(TrackFormat... formats) {
        this.formats = formats;
    }
}
