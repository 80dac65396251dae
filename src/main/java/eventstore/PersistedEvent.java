/*
 * Holds one stored event together with its row id and the transport context it was stored under;
 * every field is final and set only by the constructor.
 */
package eventstore;

import transport.TransportContext;
import transport.TransportEvent;

public class PersistedEvent {
    public final long id;
    public final TransportContext transportContext;
    public final TransportEvent event;

    public PersistedEvent(long id, TransportContext transportContext, TransportEvent event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }
}
