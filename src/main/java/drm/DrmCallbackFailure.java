/*
 * Checked exception wrapping the cause of a DRM callback failure.
 */
package drm;

public class DrmCallbackFailure extends Exception {
    public DrmCallbackFailure(Throwable cause) {
        super(cause);
    }
}
