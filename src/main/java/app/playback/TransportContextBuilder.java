/*
 * Fluent builder for a transport context. Priority starts at DEFAULT and extras stay null, since
 * only the backend name has a setter.
 */
package app.playback;

import priority.EventPriority;

import transport.TransportContext;

public class TransportContextBuilder {
    public String backendName;
    public EventPriority priority = EventPriority.DEFAULT;
    public byte[] extras;

    public TransportContextBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public TransportContext build() {
        return new TransportContext(backendName, priority, extras);
    }
}
