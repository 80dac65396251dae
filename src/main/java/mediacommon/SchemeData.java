/*
 * Holds the UUID of one DRM scheme; a null UUID is accepted.
 */
package mediacommon;

import java.util.UUID;

public class SchemeData {
    public final UUID uuid;

    public SchemeData(UUID uuid) {
        this.uuid = uuid;
    }
}
