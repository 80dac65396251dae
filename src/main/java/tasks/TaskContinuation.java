/*
 * Maps a completed task to the next one; continueWithTask casts the returned Object to TaskHandle.
 */
package tasks;

public interface TaskContinuation {
    Object removeEntry(TaskHandle task);
}
