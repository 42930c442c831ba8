/*
 * Declares an empty public class with no members.
 */
package hu.telvirio.bookrcore;

public class BookrCoreWrapper {
}
