/*
 * Keeps parallel arrays of period uids and durations with matching indexes, and finds a period's
 * index by linear search.
 */
package mediacommon;

/** A timeline of one period per window; a duration of -1 is unknown or live. */
public class MediaTimeline {
    public final Object[] periodUids;
    public final long[] durationsMs;

    public MediaTimeline(Object[] periodUids, long[] durationsMs) {
        this.periodUids = periodUids;
        this.durationsMs = durationsMs;
    }

    public boolean isEmpty() {
        return periodUids.length == 0;
    }

    /**
     * Returns the first index whose uid equals the argument, or -1 when none does; for example,
     * uids {"a","b"} and "b" give 1, and a null argument gives -1.
     */
    public int getIndexOfPeriod(Object uid) {
        for (int i = 0; i < periodUids.length; i++) {
            if (periodUids[i].equals(uid)) {
                return i;
            }
        }
        return -1;
    }
}
