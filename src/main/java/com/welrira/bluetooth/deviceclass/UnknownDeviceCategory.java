package com.welrira.bluetooth.deviceclass;

/**
 * The category of a device that reports no Bluetooth class.
 */
final class UnknownDeviceCategory implements DeviceCategory {

    @Override
    public final boolean isAudioVideo() {
        return false;
    }

    @Override
    public final String toString() {
        return "UNKNOWN";
    }
}
