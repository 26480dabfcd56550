package com.welrira.bluetooth;

/**
 * Told by BluetoothStopReceiver about the stored autostart devices and the adapter state.
 */
public interface BluetoothStateListener {

    void onDeviceConnected(String deviceId);

    void onDeviceDisconnected();

    void onBluetoothReady();
}
