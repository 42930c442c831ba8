// Stand-in for NetworkEvents' ConnectivityStatus (com.github.pwittchen:networkevents): the values the app reads.
package com.github.pwittchen.networkevents.library;

public enum ConnectivityStatus {
    UNKNOWN,
    WIFI_CONNECTED,
    MOBILE_CONNECTED,
    OFFLINE
}
