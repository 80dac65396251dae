/*
 * Reasons for dropping log events; the event store saves each one by its constant name.
 */
package droppedlogs;

public enum LogDropReason {
    INVALID_PAYLOD
}
