/*
 * Describes a destination for events by backend name, priority and extras bytes; the extras array
 * is stored as given, so later changes by the caller show through.
 */
package transport;

import app.playback.TransportContextBuilder;

import priority.EventPriority;

/** Where events go: a backend, at a priority, with extras. */
public class TransportContext {
    public final String backendName;
    public final EventPriority priority;
    public final byte[] extras;

    public TransportContext(String backendName, EventPriority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static TransportContextBuilder builder() {
        return new TransportContextBuilder();
    }
}
