/*
 * Checked exception for a failed audio write that keeps its integer error code.
 */
package audiosink;

public class AudioWriteFailure extends Exception {
    public final int errorCode;

    public AudioWriteFailure(int errorCode) {
        super("AudioTrack write failed: " + errorCode);
        this.errorCode = errorCode;
    }
}
