/*
 * Holds DRM scheme entries; schemeDataCount is the array's length at construction, and the varargs
 * array is stored, not copied.
 */
package mediacommon;

public class DrmData {
    public final int schemeDataCount;
    public final SchemeData[] schemeData;

    public DrmData(SchemeData... schemeData) {
        this.schemeDataCount = schemeData.length;
        this.schemeData = schemeData;
    }
}
