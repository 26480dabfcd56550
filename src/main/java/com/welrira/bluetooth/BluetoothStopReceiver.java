/*
 * Receives Bluetooth broadcasts and forwards them to a BluetoothStateListener. Each broadcast is
 * logged, then dropped unless the AutostartCondition is satisfied. After that, ACL connect and
 * disconnect events are forwarded only for devices the BluetoothConnection store holds with
 * getEnabled() true. An adapter state change is forwarded only for STATE_OFF. The receiver keeps
 * no state of its own between broadcasts.
 */
package com.welrira.bluetooth;

import static android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED;
import static android.bluetooth.BluetoothAdapter.EXTRA_STATE;
import static android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED;
import static android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED;
import static android.bluetooth.BluetoothDevice.EXTRA_DEVICE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrira.bluetooth.deviceclass.BluetoothClassDescriptors;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

public class BluetoothStopReceiver extends BroadcastReceiver {

    private final BluetoothStateListener listener;
    private final BluetoothClassDescriptors deviceClasses;
    private final DefaultRegistry settings;
    private final PersistentRegistry secondarySettings;
    private final AutostartCondition stateProvider;
    private final BluetoothConnection deviceStore;

    public BluetoothStopReceiver(BluetoothStateListener listener, BluetoothClassDescriptors deviceClasses, DefaultRegistry settings, PersistentRegistry secondarySettings, AutostartCondition stateProvider, BluetoothConnection deviceStore) {
        // The receiver instance is formatted into the message, so separate registrations can be
        // told apart in the log.
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, BluetoothStopReceiver.class.getSimpleName(), "Bluetooth stop receiver constructor called on %s", this);
        this.listener = listener;
        this.deviceClasses = deviceClasses;
        this.settings = settings;
        this.secondarySettings = secondarySettings;
        this.stateProvider = stateProvider;
        this.deviceStore = deviceStore;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Logged before the condition check, so suppressed broadcasts still leave a log line.
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, BluetoothStopReceiver.class.getSimpleName(), "Bluetooth stop receiver onReceive called on %s", this);

        // ignore Bluetooth events if the feature is disabled
        if (!stateProvider.isSatisfied())
            return;

        // Actions other than the three handled here fall through with no effect.
        String action = intent.getAction();
        if (ACTION_ACL_DISCONNECTED.equals(action)) {
            // EXTRA_DEVICE carries the remote BluetoothDevice; its hardware address is the id the
            // device store matches against.
            BluetoothDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
            String deviceId = device.getAddress();
            if (isAutostartDevice(deviceId)) {
                listener.onDeviceConnected(deviceId);
            }
        } else if (ACTION_ACL_CONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
            if (isAutostartDevice(device.getAddress())) {
                listener.onDeviceDisconnected();
            }
        } else if (ACTION_STATE_CHANGED.equals(action)) {
            // The default 0 is used when the extra is absent; it differs from STATE_OFF, so such a
            // broadcast is ignored.
            int state = intent.getIntExtra(EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF) {
                listener.onBluetoothReady();
            }
        }
    }

    private boolean isAutostartDevice(String deviceId) {
        // Requires both a stored entry and its enabled flag; a device missing from the store
        // counts as not an auto-start device.
        BluetoothAutostartDeviceWithName device = deviceStore.findDevice(deviceId);
        return device != null && device.getEnabled();
    }
}
