/*
 * Stores track groups in a read-only list and answers whether any track of a given type is
 * selected.
 */
package mediacommon;

import immutable.ReadOnlyList;

import java.util.Arrays;

public class TracksInfo {
    public final ReadOnlyList<TrackGroupInfo> groups;

    public TracksInfo(TrackGroupInfo... groups) {
        // With no groups, the list is empty and isTypeSelected returns false.
        this.groups = new ReadOnlyList<>(Arrays.asList(groups));
    }

    /** Whether some group of that type has a selected track. */
    public boolean isTypeSelected(int type) {
        // Groups of other types are skipped; for example, one group of type 2 with selected
        // {false, true} makes type 2 return true.
        for (TrackGroupInfo group : groups) {
            if (group.type == type) {
                for (boolean selected : group.selected) {
                    if (selected) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
