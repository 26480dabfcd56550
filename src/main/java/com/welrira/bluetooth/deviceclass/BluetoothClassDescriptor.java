/*
 * Wraps an Android BluetoothClass to answer whether its major class is audio/video and to render a
 * readable name. toString uses reflection to find the constant names in
 * BluetoothClass.Device.Major and BluetoothClass.Device whose values match this class, giving for
 * example "AUDIO_VIDEO/AUDIO_VIDEO_HANDSFREE".
 */
package com.welrira.bluetooth.deviceclass;

import android.bluetooth.BluetoothClass;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

final class BluetoothClassDescriptor implements DeviceCategory {

    @NonNull
    private final BluetoothClass bluetoothClass;

    BluetoothClassDescriptor(@NonNull BluetoothClass bluetoothClass) {
        this.bluetoothClass = bluetoothClass;
    }

    @Override
    public final boolean isAudioVideo() {
        return this.bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        try {
            // Only the first constant with a matching value is used; with no match nothing, not
            // even the slash, is appended.
            for (Field f : BluetoothClass.Device.Major.class.getDeclaredFields()) {
                boolean origAccessible = f.isAccessible();
                f.setAccessible(true);
                // getInt(null) reads a static field; a non-int or instance field throws, and the
                // catch then returns BluetoothClass.toString() instead.
                int value = f.getInt(null);
                f.setAccessible(origAccessible);

                if (value == this.bluetoothClass.getMajorDeviceClass()) {
                    sb.append(f.getName());
                    sb.append("/");
                    break;
                }
            }


            // getDeviceClass includes the major bits, so these constants are compared against the
            // full device class.
            for (Field f : BluetoothClass.Device.class.getDeclaredFields()) {
                boolean origAccessible = f.isAccessible();
                f.setAccessible(true);
                int value = f.getInt(null);
                f.setAccessible(origAccessible);

                if (value == this.bluetoothClass.getDeviceClass()) {
                    sb.append(f.getName());
                    break;
                }
            }

            return sb.toString();
        } catch (Exception e) {
            return bluetoothClass.toString();
        }
    }
}
