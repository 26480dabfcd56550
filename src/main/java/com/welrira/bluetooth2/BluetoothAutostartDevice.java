/*
 * Holds one device id with an enabled flag that Gson maps to the JSON names "b" and "c"; the empty
 * constructor gives Gson a way to create instances, and toggle or setEnabled change the flag.
 */
package com.welrira.bluetooth2;

import com.google.gson.annotations.SerializedName;

public class BluetoothAutostartDevice {

    /**
     * Changing these serialized names stops previously written JSON from mapping back onto the
     * fields.
     */
    @SerializedName("c")
    protected boolean enabled;
    @SerializedName("b")
    protected String id;

    public BluetoothAutostartDevice(String id) {
        this.id = id;
    }

    public BluetoothAutostartDevice() {}

    public final String getId() {
        return id;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    public final void toggle() {
        enabled = !enabled;
    }

    @Override
    public String toString() {
        return "BluetoothAutostartDevice{" +
                "id='" + id + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
