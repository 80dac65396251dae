/*
 * Called with the task once it completes, through TaskHandle.addOnCompleteListener.
 */
package tasks;

public interface CompletionListener {
    void handleIntent(TaskHandle task);
}
