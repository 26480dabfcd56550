package com.welrira.bluetooth;

/**
 * The stored list of car Bluetooth devices that may start the app, looked up by device id
 * (address).
 */
public interface BluetoothConnection {

    boolean containsDevice(String deviceId);

    /**
     * Null when no stored device has this id.
     */
    BluetoothAutostartDeviceWithName findDevice(String deviceId);

    void replaceDevice(String deviceId, BluetoothAutostartDeviceWithName newDevice);

    void addDevice(BluetoothAutostartDeviceWithName device);
}
