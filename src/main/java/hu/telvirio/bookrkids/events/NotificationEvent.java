/*
 * Pairs a title string and a message string in public, mutable fields.
 */
package hu.telvirio.bookrkids.events;

public class NotificationEvent {
    public String mTitle;
    public String mMessage;
    public NotificationEvent(String title, String message) {
        mTitle = title;
        mMessage = message;
    }


}
