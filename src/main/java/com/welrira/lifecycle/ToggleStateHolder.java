/*
 * Holds an enabled flag that enable and disable set through setState and isEnabled reads, all
 * under this object's monitor. The listener map has weak keys, so it does not keep its entries
 * alive.
 */
package com.welrira.lifecycle;

import com.welrira.lifecycle.tracking.api.ToggleState;

import java.util.Map;
import java.util.WeakHashMap;

public class ToggleStateHolder implements ToggleState {

    private static final String TAG = "b";

    private final Map<Object, Object> listeners = new WeakHashMap<>();
    private boolean enabled;

    // ToggleState impl

    @Override
    public final void disable() {
        setState(false);
    }

    @Override
    public final void enable() {
        setState(true);
    }

    @Override
    public final synchronized boolean isEnabled() {
        return this.enabled;
    }


    private void setState(boolean enabled) {
        Map<Object, Object> oldListeners;
        // The flag is written inside the lock so the synchronized isEnabled sees the new value;
        // the loop after the block runs outside the lock.
        synchronized (this) {
            this.enabled = enabled;
            oldListeners = this.listeners;
        }
        for (Object listener : oldListeners.keySet()) {}
    }
}
