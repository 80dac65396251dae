/*
 * Sends one batch of a context's stored events to a LogServer, then runs follow-up work in the
 * store's critical section. The task covering the whole batch always runs after a send, whatever
 * status comes back; an INVALID_PAYLOAD status adds a second task carrying per-transport event
 * counts.
 */
package scheduling;

import app.playback.MultiPurposeTask;

import eventstore.EventStore;
import eventstore.PersistedEvent;

import transport.TransportContext;

import java.util.HashMap;
import java.util.List;

/** Uploads a context's stored events to the log server and removes what it took or refused. */
public class UploadCoordinator {
    public final EventStore eventStore;
    public final EventStore healthStore;
    public final LogServer backend;

    public UploadCoordinator(EventStore eventStore, LogServer backend) {
        this.eventStore = eventStore;
        // healthStore refers to the same store object as eventStore.
        this.healthStore = eventStore;
        this.backend = backend;
    }

    /** The server's answer, or null when there was nothing to send. */
    public LogServer.Status upload(TransportContext context) {
        // Each call sends at most what one loadBatch returns, and an empty batch skips the send
        // and both tasks.
        List<PersistedEvent> batch = eventStore.loadBatch(context);
        if (batch.isEmpty()) {
            return null;
        }
        LogServer.Status status = backend.send(batch);
        eventStore.runCriticalSection(new MultiPurposeTask(2, this, batch));
        if (status == LogServer.Status.INVALID_PAYLOAD) {
            HashMap<String, Integer> counts = new HashMap<>();
            for (PersistedEvent event : batch) {
                // Counts events per transport name; for example, names x, x, y give {x=2, y=1}.
                counts.merge(event.event.transportName, 1, Integer::sum);
            }
            eventStore.runCriticalSection(new MultiPurposeTask(5, this, counts));
        }
        return status;
    }
}
