package com.welrira.audio;

/**
 * Queue priority of a sound; declaration order is playing order.
 */
public enum SoundPriority {
    HIGH,
    NORMAL,
    LOW
}
