/*
 * Has no fields or methods, so its type is the only information it carries.
 */
package hu.telvirio.bookrkids.events;

public class SubscribeEvent {

}
