/*
 * Checked exception carrying a codec's integer error code, which also appears in its message.
 */
package app.playback;

public class CodecFailure extends Exception {
    public final int errorCode;

    public CodecFailure(int errorCode) {
        super("Codec failed: " + errorCode);
        this.errorCode = errorCode;
    }
}
