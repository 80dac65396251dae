/*
 * Deduplicates work by key: the first caller starts a task, and later callers with the same key
 * get that task while it stays stored.
 */
package shared;

import app.playback.MultiPurposeTask;

import arraymaps.KeyedArrayMap;

import tasks.TaskHandle;

import java.util.function.Supplier;

/** Shares one pending task among the callers of the same key until it completes. */
public class PendingRequests {
    public final KeyedArrayMap<String, TaskHandle> pending = new KeyedArrayMap<>();

    public synchronized TaskHandle getOrStart(String key, Supplier<TaskHandle> start) {
        TaskHandle task = pending.get(key);
        if (task == null) {
            // The kind 8 continuation gets this object and the key, and runs on whichever thread
            // completes the started task; a task already complete at this point is returned
            // without being stored, so the next caller starts a new one.
            task = start.get().continueWithTask(Runnable::run, new MultiPurposeTask(8, this, key));
            if (!task.isComplete()) {
                pending.put(key, task);
            }
        }
        return task;
    }
}
