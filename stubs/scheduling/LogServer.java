// Stand-in for the log server that uploaded events go to.
package scheduling;

import eventstore.PersistedEvent;

public class LogServer {
    public enum Status {
        OK,
        INVALID_PAYLOAD
    }

    /** A batch holding an event with an empty payload is an invalid payload. */
    public Status send(Iterable<PersistedEvent> batch) {
        for (PersistedEvent event : batch) {
            if (event.event.payload.length == 0) {
                return Status.INVALID_PAYLOAD;
            }
        }
        return Status.OK;
    }
}
