/*
 * Declares one callback that takes a single value of any type.
 */
package playbackutil;

public interface ListenerEvent {
    void updateSession(Object value);
}
