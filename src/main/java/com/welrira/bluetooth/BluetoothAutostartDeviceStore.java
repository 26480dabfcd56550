/*
 * Persists the auto-start device list as one Gson-encoded JSON string under
 * RegistryKeys.BLUETOOTH_DEVICES in a DefaultRegistry. Each BluetoothConnection operation reloads
 * the whole list from settings. Writes serialize the whole list back, so nothing is cached between
 * calls and a change is seen by the next call at once. Devices are matched only by getId().
 */
package com.welrira.bluetooth;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.FormatUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to store and retrieve Bluetooth Devices used to
 * automatically start the app on Bluetooth connection.
 */
public final class BluetoothAutostartDeviceStore implements BluetoothConnection {

    private final DefaultRegistry settings;
    private final Gson gson = new Gson();

    public BluetoothAutostartDeviceStore(DefaultRegistry settings) {
        this.settings = settings;
    }

    // BluetoothConnection impl

    @Override
    public final boolean containsDevice(String deviceId) {
        // Scans a freshly loaded list; a null deviceId never equals a stored id, so it yields
        // false.
        List<BluetoothAutostartDeviceWithName> devices = loadDevices();
        for (BluetoothAutostartDeviceWithName device : devices) {
            if (device.getId().equals(deviceId))
                return true;
        }
        return false;
    }

    @Override
    public final BluetoothAutostartDeviceWithName findDevice(String deviceId) {
        List<BluetoothAutostartDeviceWithName> devices = loadDevices();
        for (BluetoothAutostartDeviceWithName device : devices) {
            if (device.getId().equals(deviceId))
                return device;
        }
        return null;
    }

    @Override
    public final void replaceDevice(String deviceId, BluetoothAutostartDeviceWithName newDevice) {
        // Only the first entry with a matching id is replaced; the list is saved even when no id
        // matched, which rewrites it unchanged.
        List<BluetoothAutostartDeviceWithName> devices = loadDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getId().equals(deviceId)) {
                devices.set(i, newDevice);
                break;
            }
        }
        saveDevices(devices);
    }

    @Override
    public final void addDevice(BluetoothAutostartDeviceWithName device) {
        // Duplicate ids are ignored: if any stored device has the same id, the method returns
        // without saving.
        List<BluetoothAutostartDeviceWithName> devices = loadDevices();
        for (BluetoothAutostartDeviceWithName bluetoothAutostartDevice : devices) {
            if (bluetoothAutostartDevice.getId().equals(device.getId()))
                return;
        }
        devices.add(device);
        saveDevices(devices);
    }

    // JSON handling

    private List<BluetoothAutostartDeviceWithName> loadDevices() {
        String json = settings.getString(RegistryKeys.BLUETOOTH_DEVICES);
        // The TypeToken keeps the List element type, which erasure would lose, so Gson builds
        // BluetoothAutostartDeviceWithName objects rather than generic maps.
        Type type = new TypeToken<List<BluetoothAutostartDeviceWithName>>() {}.getType();
        // A stored value that FormatUtils.isEmpty rejects yields a new ArrayList, so callers such
        // as addDevice can append to the result.
        return FormatUtils.isEmpty(json) ? new ArrayList<>() : gson.fromJson(json, type);
    }

    private void saveDevices(List<BluetoothAutostartDeviceWithName> devices) {
        Type type = new TypeToken<List<BluetoothAutostartDeviceWithName>>() {}.getType();
        // Encodes with the same type as loadDevices so the round trip restores the element type.
        String json = gson.toJson(devices, type);
        settings.putString(RegistryKeys.BLUETOOTH_DEVICES, json);
    }
}
