package com.welrira.lifecycle.tracking.api;

/**
 * An on/off switch that any thread may flip and read.
 */
public interface ToggleState {

    void enable();

    void disable();

    boolean isEnabled();
}
