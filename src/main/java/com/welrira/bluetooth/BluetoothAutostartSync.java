package com.welrira.bluetooth;

/**
 * Reads and merges the JSON list of Bluetooth devices that start the app, as the settings
 * synchronisation sends and receives it.
 */
public interface BluetoothAutostartSync {

    /**
     * The stored list (with device names) as it is sent to the server; null for an empty list.
     */
    String normalizeJson(String jsonWithName);

    /**
     * Merges the server's list into the stored one and returns the list to store.
     */
    String mergeDevices(String json, String storedJson);
}
