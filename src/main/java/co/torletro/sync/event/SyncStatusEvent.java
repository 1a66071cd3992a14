/*
 * Immutable message holding a single boolean, syncing, set once at construction.
 */
package co.torletro.sync.event;

public class SyncStatusEvent {
    public final boolean syncing;

    public SyncStatusEvent(boolean syncing) {
        this.syncing = syncing;
    }
}
