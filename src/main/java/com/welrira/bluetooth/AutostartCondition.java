package com.welrira.bluetooth;

/**
 * Tells whether the app may start itself when a known car Bluetooth device connects.
 */
public interface AutostartCondition {

    boolean isSatisfied();
}
