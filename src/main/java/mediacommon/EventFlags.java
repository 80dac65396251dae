/*
 * Wraps a SparseBooleanArray of event flags, kept as given and still mutable.
 */
package mediacommon;

import android.util.SparseBooleanArray;

/** The flags of the events in one batch. */
public class EventFlags {
    public final SparseBooleanArray flags;

    public EventFlags(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
