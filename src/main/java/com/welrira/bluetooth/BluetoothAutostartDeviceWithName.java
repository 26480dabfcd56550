/*
 * Holds an autostart device entry that also carries a display name, and moves it between Android
 * components as a Parcelable. writeToParcel writes the name, the id and the enabled flag, and the
 * protected Parcel constructor reads them back in that same order. CREATOR lets Android rebuild
 * instances from a Parcel through that constructor. toString prints "id | name | enabled".
 */
package com.welrira.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.bluetooth2.BluetoothAutostartDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BluetoothAutostartDeviceWithName extends BluetoothAutostartDevice implements Parcelable
{
    public String deviceName;

    /**
     * Sets the name and id through the two-argument constructor, then applies the enabled flag.
     */
    public BluetoothAutostartDeviceWithName(@NotNull final String deviceName, @Nullable final String id, final boolean enabled)
    {
        this(deviceName, id);
        this.setEnabled(enabled);
    }

    public BluetoothAutostartDeviceWithName(final String deviceName, final String id)
    {
        super(id);
        this.deviceName = deviceName;
    }

    public final String getDeviceName()
    {
        return this.deviceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must match the read order in the Parcel constructor, or the name
        // and id would swap on reading.
        dest.writeString(this.deviceName);
        dest.writeString(this.id);
        // A Parcel holds the boolean as one byte, 1 or 0.
        dest.writeByte(this.enabled ? (byte) 1 : 0);
    }

    protected BluetoothAutostartDeviceWithName(Parcel in)
    {
        this.deviceName = in.readString();
        this.id = in.readString();
        // Any non-zero byte reads back as enabled.
        this.enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android finds this static field by its name when it unparcels an instance, for example the
     * device extra in the receiver's accept intent.
     */
    public static final Creator<BluetoothAutostartDeviceWithName> CREATOR
            = new Creator<BluetoothAutostartDeviceWithName>()
            {
                @Override
                public BluetoothAutostartDeviceWithName createFromParcel(Parcel in)
                {
                    return new BluetoothAutostartDeviceWithName(in);
                }

                @Override
                public BluetoothAutostartDeviceWithName[] newArray(int size)
                {
                    return new BluetoothAutostartDeviceWithName[size];
                }
            };
    @Override
    public String toString()
    {
        return this.getId() + " | " + this.deviceName + " | " + this.getEnabled();
    }
}
