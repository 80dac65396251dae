/*
 * Declares one callback that accepts any single value.
 */
package playbackutil;

public interface ValueConsumer {
    void accept(Object value);
}
