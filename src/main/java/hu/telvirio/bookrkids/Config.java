/*
 * Holds one compile-time boolean constant, sRemoteConfigDevMode, set to false.
 */
package hu.telvirio.bookrkids;

public class Config {

    // Remote config
    public static final boolean sRemoteConfigDevMode = false;
}
