/*
 * Factory for DeviceCategory: a null BluetoothClass maps to one shared UnknownDeviceCategory
 * instance, anything else to a new BluetoothClassDescriptor, so the result is never null.
 */
package com.welrira.bluetooth.deviceclass;

import android.bluetooth.BluetoothClass;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class BluetoothClassDescriptors {

    private static final DeviceCategory unknownDescriptor = new UnknownDeviceCategory();

    @NonNull
    public static DeviceCategory of(@Nullable BluetoothClass deviceClass) {

        if (deviceClass == null) {
            return unknownDescriptor;
        }

        return new BluetoothClassDescriptor(deviceClass);
    }
}
