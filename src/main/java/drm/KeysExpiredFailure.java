/*
 * Checked exception with no message or fields of its own.
 */
package drm;

public class KeysExpiredFailure extends Exception {
}
