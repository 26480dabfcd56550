package com.welrira.net.protocol.objects;

/**
 * Notification light: an ARGB colour and the on/off blink durations in milliseconds. Channels
 * (Android O and later) take only the colour.
 */
public final class LightSettings {

    public final int color;
    public final int onMillis;
    public final int offMillis;

    /**
     * Blinks one second on, one second off.
     */
    public LightSettings(int color) {
        this.color = color;
        this.onMillis = 1000;
        this.offMillis = 1000;
    }
}
