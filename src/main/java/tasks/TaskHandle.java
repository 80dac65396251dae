/*
 * A one-shot completion cell guarded by its own monitor: setResult or setException completes it
 * once, and actions registered earlier then run in registration order. whenComplete is the shared
 * hook behind listeners and continuations, and continueWithTask chains a second task that ends
 * with the same outcome as whichever task its continuation returns.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A task that completes once, with a result or an exception, and then runs its listeners. */
public class TaskHandle {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * The getters never wait; before completion they return null, and setResult(null) is a success
     * whose result is also null.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    private void finish(Object result, Exception exception) {
        List<Runnable> listeners;
        synchronized (this) {
            // A second completion throws IllegalStateException, even when the first ended with an
            // exception.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            // Listeners are copied and then run after the lock is released, so a slow action does
            // not keep other threads from reading the state.
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** Runs the action on the executor once the task is complete, at once if it already is. */
    protected void whenComplete(Executor executor, Runnable action) {
        synchronized (this) {
            // The check and the add hold the same lock, so a concurrent finish cannot slip between
            // them and skip the action.
            if (!complete) {
                waiting.add(() -> executor.execute(action));
                return;
            }
        }
        executor.execute(action);
    }

    public TaskHandle addOnCompleteListener(Executor executor, CompletionListener listener) {
        whenComplete(executor, () -> listener.handleIntent(this));
        return this;
    }

    /** A task that completes like the task the continuation returns. */
    public TaskHandle continueWithTask(Executor executor, TaskContinuation continuation) {
        TaskHandle next = new TaskHandle();
        whenComplete(executor, () -> {
            TaskHandle returned;
            try {
                // A continuation that returns something other than a TaskHandle fails the cast
                // inside the try, so next completes with that ClassCastException.
                returned = (TaskHandle) continuation.removeEntry(this);
            } catch (RuntimeException e) {
                next.setException(e);
                return;
            }
            // Runnable::run copies the returned task's result or exception into next on whichever
            // thread completes that task.
            returned.whenComplete(Runnable::run, () -> next.finish(returned.getResult(), returned.getException()));
        });
        return next;
    }
}
