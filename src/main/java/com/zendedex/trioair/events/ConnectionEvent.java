/*
 * Immutable event that carries one message string about connection state, set once in the
 * constructor.
 */
package com.zendedex.trioair.events;

public class ConnectionEvent {
    private final String message;

    public ConnectionEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
