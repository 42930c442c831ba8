/*
 * Holds a syncing flag and a progress value; BookFragment reloads its book only when syncing is
 * false.
 */
package hu.telvirio.bookrkids.events;

public class SyncStateChangedEvent {
    public boolean syncing = false;
    public double progress = 0f;
    public SyncStateChangedEvent(boolean syncing, double progress) {
        this.syncing = syncing;
        this.progress = progress;
    }
}
