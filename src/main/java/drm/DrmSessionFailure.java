/*
 * IOException wrapping the cause of a DRM session failure.
 */
package drm;

import java.io.IOException;

public class DrmSessionFailure extends IOException {
    public DrmSessionFailure(Throwable cause) {
        super(cause);
    }
}
