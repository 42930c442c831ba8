/*
 * Carries one of three State values (SHOW, HIDE or KEYBOARD); the constructor's argument replaces
 * the HIDE default.
 */
package hu.telvirio.bookrkids.events;

public class ShowSearchEvent {
    public enum State {
        SHOW,
        HIDE,
        KEYBOARD
    }
    private State state = State.HIDE;
    public ShowSearchEvent(State showOrHide){
        state = showOrHide;
    }

    public State getState() {
        return state;
    }
}
