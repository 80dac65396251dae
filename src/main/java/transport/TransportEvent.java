/*
 * Holds an event with a transport name, payload bytes and string metadata; toBuilder passes the
 * same array and map references to a new TransportEventBuilder.
 */
package transport;

import app.playback.TransportEventBuilder;

import java.util.Map;

public class TransportEvent {
    public final String transportName;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public TransportEvent(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = metadata;
    }

    public TransportEventBuilder toBuilder() {
        return new TransportEventBuilder(transportName, payload, metadata);
    }
}
