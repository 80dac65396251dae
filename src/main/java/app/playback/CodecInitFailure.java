/*
 * Checked codec initialisation exception with a message and a separate diagnostic info string.
 */
package app.playback;

public class CodecInitFailure extends Exception {
    public final String diagnosticInfo;

    public CodecInitFailure(String message, String diagnosticInfo) {
        super(message);
        this.diagnosticInfo = diagnosticInfo;
    }
}
