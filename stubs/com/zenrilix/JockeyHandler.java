// Replacement for the JockeyJS Android library (served by no registry): an event handler.
package com.zenrilix;

import java.util.Map;

public abstract class JockeyHandler {
    protected abstract void doPerform(Map<Object, Object> payload);
}
