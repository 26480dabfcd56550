package com.welrira.bluetooth.deviceclass;

/**
 * The class of a Bluetooth device as the autostart feature sees it.
 */
public interface DeviceCategory {

    /**
     * True for audio/video devices (hands-free kits, car audio), which are offered for autostart.
     */
    boolean isAudioVideo();
}
