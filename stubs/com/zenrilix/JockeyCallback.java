// Replacement for the JockeyJS Android library (served by no registry): runs when the page has
// handled an event that the app sent.
package com.zenrilix;

public interface JockeyCallback {
    void call();
}
