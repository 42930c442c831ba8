/*
 * One-method callback taking an EditTextBackEvent control and a text string.
 */
package hu.telvirio.bookrkids.controls;

public interface EditTextImeBackListener {

    void onImeBack(final EditTextBackEvent ctrl, final String text);
}
