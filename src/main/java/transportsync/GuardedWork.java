/*
 * Declares one method that runs work and returns its result as Object.
 */
package transportsync;

public interface GuardedWork {
    Object runDatabaseTask();
}
