/*
 * Bundles a track group with its type and selection flags; length is derived from the group's
 * format count, so a null trackGroup makes the constructor throw NullPointerException.
 */
package mediacommon;

/** A group of tracks of one type, with which of them are selected. */
public class TrackGroupInfo {
    public final int type;
    public final int length;
    public final boolean[] selected;
    public final TrackGroup trackGroup;

    public TrackGroupInfo(int type, TrackGroup trackGroup, boolean[] selected) {
        this.type = type;
        this.length = trackGroup.formats.length;
        this.selected = selected;
        this.trackGroup = trackGroup;
    }
}
