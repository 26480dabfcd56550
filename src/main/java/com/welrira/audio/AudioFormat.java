package com.welrira.audio;

/**
 * Format of the stored voice samples; gives the file name of a sample key.
 */
public enum AudioFormat {
    MP3(".mp3");

    public final String extension;

    AudioFormat(String extension) {
        this.extension = extension;
    }

    public final String fileName(String name) {
        return name + this.extension;
    }
}
