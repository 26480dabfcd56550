package com.welrira.audio;

/**
 * Tells the player the volume to use and whether playing is held back.
 */
public interface VolumePolicy {

    /**
     * Volume factor from 0 to 1.
     */
    float autoVolume();

    /**
     * While true, queued sounds are dropped unplayed.
     */
    boolean isActive();
}
