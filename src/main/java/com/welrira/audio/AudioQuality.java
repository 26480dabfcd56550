package com.welrira.audio;

/**
 * Quality of the voice samples that the server is asked for; its name is sent with the client
 * info.
 */
public enum AudioQuality {
    LOW,
    HIGH
}
