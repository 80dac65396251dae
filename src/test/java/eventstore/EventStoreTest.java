/*
 * Checks EventStore's batch loading and UploadCoordinator's clean-up on a real Robolectric SQLite
 * database. Each test opens a store with a given batch size, and the store is closed after each
 * test. Every event put carries metadata k=name and p=payload, and q reads single counts straight
 * from the tables.
 */
package eventstore;

import static org.junit.Assert.*;
import static priority.EventPriority.*;

import android.database.DatabaseUtils;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import priority.EventPriority;
import scheduling.LogServer;
import scheduling.UploadCoordinator;
import transport.TransportContext;
import transport.TransportEvent;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    static final byte[] E = {1}, F = {2};
    static final TransportContext A = new TransportContext("b", VERY_LOW, E);
    EventStore s;

    void open(int size) {
        s = new EventStore(RuntimeEnvironment.getApplication(), new StoreConfig(size));
    }

    @After
    public void close() {
        s.close();
    }

    static TransportContext c(String b, EventPriority p, byte[] x) {
        return new TransportContext(b, p, x);
    }

    void put(TransportContext c, String name, String payload) {
        s.persist(c, new TransportEvent(name, payload.getBytes(), Map.of("k", name, "p", payload)));
    }

    long q(String sql) {
        return DatabaseUtils.longForQuery(s.getDatabase(), sql, null);
    }

    @Test
    public void loadBatchTopsUpWithinBackendAndExtras() {
        open(4);
        put(A, "a1", "1");
        put(c("b", DEFAULT, F), "f", "1");
        put(c("b", DEFAULT, null), "n", "1");
        put(c("c", DEFAULT, E), "c", "1");
        put(c("b", DEFAULT, E), "y", "1");
        put(c("b", HIGHEST, E), "x", "1");
        put(A, "a2", "2");
        put(c("b", HIGHEST, E), "z", "1");
        List<String> names = new ArrayList<>();
        for (PersistedEvent e : s.loadBatch(A)) {
            names.add(e.event.transportName);
            assertEquals(Map.of("k", e.event.transportName, "p", new String(e.event.payload)), e.event.metadata);
        }
        // With batch size 4, the exact context A gives a1 and a2 first. The batch is then filled
        // with backend b events that have the same extras E, whatever their priority: y and x fit,
        // z is cut, and f, n and c never qualify.
        assertEquals(List.of("a1", "a2", "y", "x"), names);
    }

    @Test
    public void acceptedUploadRemovesBatchOnly() {
        open(10);
        put(A, "a", "1");
        put(A, "a", "2");
        put(c("b", DEFAULT, null), "o", "1");
        UploadCoordinator u = new UploadCoordinator(s, new LogServer());
        assertEquals(LogServer.Status.OK, u.upload(A));
        // A successful upload deletes only A's two events. Event o stays with its two metadata
        // rows, and a second upload with nothing left returns null.
        assertEquals(1, q("SELECT count(*) FROM events WHERE transport_name='o'"));
        assertEquals(1, q("SELECT count(*) FROM events"));
        assertEquals(2, q("SELECT count(*) FROM event_metadata"));
        assertNull(u.upload(A));
    }

    @Test
    public void invalidUploadRemovesBatchAndCountsDrops() {
        open(10);
        UploadCoordinator u = new UploadCoordinator(s, new LogServer());
        put(A, "t1", "");
        put(A, "t1", "1");
        put(A, "t2", "1");
        assertEquals(LogServer.Status.INVALID_PAYLOAD, u.upload(A));
        assertEquals(0, q("SELECT count(*) FROM events") + q("SELECT count(*) FROM event_metadata"));
        put(A, "t1", "");
        u.upload(A);
        String d = "SELECT events_dropped_count FROM log_event_dropped WHERE reason='INVALID_PAYLOD' AND log_source=";
        // Rejected batches are deleted too, and drops are counted per transport name. t1 has 2
        // from the first batch plus 1 from the second, t2 has 1, giving two rows.
        assertEquals(3, q(d + "'t1'"));
        assertEquals(1, q(d + "'t2'"));
        assertEquals(2, q("SELECT count(*) FROM log_event_dropped"));
    }
}
