/*
 * Fluent builder for a transport event with a name, a payload and string metadata.
 */
package app.playback;

import transport.TransportEvent;

import java.util.HashMap;
import java.util.Map;

public class TransportEventBuilder {
    private final String transportName;
    private final byte[] payload;
    private final Map<String, String> metadata;

    public TransportEventBuilder(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        // Copies the map, so addMetadata never changes the caller's map.
        this.metadata = new HashMap<>(metadata);
    }

    public TransportEventBuilder addMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public TransportEvent build() {
        return new TransportEvent(transportName, payload, metadata);
    }
}
