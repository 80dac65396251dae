/*
 * Checked exception for an audio initialisation failure, carrying only a message.
 */
package audiosink;

public class AudioInitFailure extends Exception {
    public AudioInitFailure(String message) {
        super(message);
    }
}
