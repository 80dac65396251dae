/*
 * Keeps log events waiting for upload in SQLite, with one row per event plus rows for its
 * metadata, and keeps counts of dropped events per source and reason. All reads and writes go
 * through inTransaction, so each operation commits as a whole or not at all. Events are keyed by
 * backend name, priority ordinal and Base64 extras, and loadEvents matches all three exactly when
 * picking a context's batch.
 */
package eventstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import app.playback.MultiPurposeTask;

import droppedlogs.LogDropReason;

import priority.EventPriority;

import transport.TransportContext;
import transport.TransportEvent;

import transportsync.GuardedWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The log events waiting for upload, with their metadata and the counts of dropped events, in SQLite. */
public class EventStore extends SQLiteOpenHelper {
    public final StoreConfig config;

    public EventStore(Context context, StoreConfig config) {
        super(context, "event_store.db", null, 1);
        this.config = config;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Foreign keys must be on for the ON DELETE CASCADE on event_metadata to remove an event's
        // metadata rows along with it.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL,"
                + " extras TEXT, transport_name TEXT NOT NULL, payload BLOB NOT NULL)");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY,"
                + " event_id INTEGER NOT NULL REFERENCES events(_id) ON DELETE CASCADE, name TEXT NOT NULL, value TEXT NOT NULL)");
        // The composite key keeps one counter row per pair of log source and reason.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    private static String extrasText(byte[] extras) {
        // NO_WRAP keeps the text on one line, so equal extras give equal strings in queries. Null
        // extras stay null and are matched with IS NULL.
        return extras == null ? null : Base64.encodeToString(extras, Base64.NO_WRAP);
    }

    public Object inTransaction(DbFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // If the function throws, the transaction is never marked successful, and
            // endTransaction rolls it back.
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the work under the store's guard, in one transaction. */
    public Object runCriticalSection(GuardedWork work) {
        // The work's result becomes the transaction's result.
        return inTransaction(db -> work.runDatabaseTask());
    }

    public long persist(TransportContext context, TransportEvent event) {
        return (Long) inTransaction(database -> {
            SQLiteDatabase db = (SQLiteDatabase) database;
            ContentValues values = new ContentValues();
            values.put("backend_name", context.backendName);
            // Priority is stored as its enum ordinal, so reordering the EventPriority constants
            // would change which stored rows a context matches.
            values.put("priority", context.priority.ordinal());
            values.put("extras", extrasText(context.extras));
            values.put("transport_name", event.transportName);
            values.put("payload", event.payload);
            // A failed insertOrThrow aborts the whole persist, metadata included. The returned row
            // id links the metadata rows to this event.
            long id = db.insertOrThrow("events", null, values);
            for (Map.Entry<String, String> entry : event.metadata.entrySet()) {
                ContentValues metadata = new ContentValues();
                metadata.put("event_id", id);
                metadata.put("name", entry.getKey());
                metadata.put("value", entry.getValue());
                db.insertOrThrow("event_metadata", null, metadata);
            }
            return id;
        });
    }

    /** The context's events by id, at most limit of them, without their metadata. */
    public ArrayList<PersistedEvent> loadEvents(SQLiteDatabase db, TransportContext context, int limit) {
        String extras = extrasText(context.extras);
        // In SQL, = never matches NULL, so a context without extras needs IS NULL and one fewer
        // argument.
        String selection = "backend_name = ? AND priority = ? AND " + (extras == null ? "extras IS NULL" : "extras = ?");
        String[] args = extras == null
                ? new String[]{context.backendName, String.valueOf(context.priority.ordinal())}
                : new String[]{context.backendName, String.valueOf(context.priority.ordinal()), extras};
        ArrayList<PersistedEvent> events = new ArrayList<>();
        // Returns the oldest events first by _id, with limit capping the number of rows.
        try (Cursor cursor = db.query("events", new String[]{"_id", "transport_name", "payload"}, selection, args,
                null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                // Metadata is left empty here; each event starts with a fresh map.
                TransportEvent event = new TransportEvent(cursor.getString(1), cursor.getBlob(2), new HashMap<>());
                events.add(new PersistedEvent(cursor.getLong(0), context, event));
            }
        }
        return events;
    }

    /** The events to upload for the context, with their metadata. */
    @SuppressWarnings("unchecked")
    public List<PersistedEvent> loadBatch(TransportContext context) {
        // A MultiPurposeTask of kind 4, holding the store and the context, runs as the
        // transaction's function.
        return (List<PersistedEvent>) inTransaction(new MultiPurposeTask(4, this, context));
    }

    public static String toIdList(Iterable<PersistedEvent> events) {
        // Builds an SQL list: ids 3 and 7 give "(3,7)", and no events give "()".
        StringBuilder ids = new StringBuilder("(");
        for (PersistedEvent event : events) {
            // A length above 1 means an id is already written, so a comma goes first.
            if (ids.length() > 1) {
                ids.append(',');
            }
            ids.append(event.id);
        }
        return ids.append(')').toString();
    }

    public void recordDropped(long count, LogDropReason reason, String logSource) {
        inTransaction(database -> {
            SQLiteDatabase db = (SQLiteDatabase) database;
            SQLiteStatement update = db.compileStatement("UPDATE log_event_dropped SET events_dropped_count ="
                    + " events_dropped_count + ? WHERE log_source = ? AND reason = ?");
            update.bindLong(1, count);
            update.bindString(2, logSource);
            update.bindString(3, reason.name());
            // If no row changed, this pair of source and reason is new and is inserted with the
            // count. Otherwise the update has already added the count, so an existing 5 plus 2
            // becomes 7.
            if (update.executeUpdateDelete() == 0) {
                ContentValues values = new ContentValues();
                values.put("log_source", logSource);
                values.put("reason", reason.name());
                values.put("events_dropped_count", count);
                db.insertOrThrow("log_event_dropped", null, values);
            }
            return null;
        });
    }
}
