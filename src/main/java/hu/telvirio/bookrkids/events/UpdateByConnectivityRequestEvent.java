/*
 * Carries no data; on receiving it, BookFragment starts a remote sync when it has no book loaded.
 */
package hu.telvirio.bookrkids.events;

public class UpdateByConnectivityRequestEvent
{
    public UpdateByConnectivityRequestEvent() {
    }
}
