// Stand-in for NetworkEvents' BusWrapper (com.github.pwittchen:networkevents).
package com.github.pwittchen.networkevents.library;

public interface BusWrapper {
    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
