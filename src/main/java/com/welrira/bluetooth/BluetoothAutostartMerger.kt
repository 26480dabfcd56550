/*
 * Turns JSON lists of Bluetooth autostart devices into lists that also carry a display name.
 * normalizeJson parses a named list and writes it back out, returning null when nothing usable was
 * parsed. mergeDevices starts from id/enabled entries and names each one from the phone's bonded
 * devices, then from a previously stored named list, and finally from the id itself.
 */
package com.welrira.bluetooth

import android.bluetooth.BluetoothAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrira.bluetooth2.BluetoothAutostartDevice
import com.welrira.utils.FormatUtils

class BluetoothAutostartMerger : BluetoothAutostartSync {

    override fun normalizeJson(jsonWithName: String): String? {
        val gson = Gson()
        val devices = gson.fromJson<List<BluetoothAutostartDeviceWithName?>?>(
            jsonWithName,
            object : TypeToken<List<BluetoothAutostartDeviceWithName?>?>() {}.type
        )
        // A null or empty parse gives null rather than an empty JSON array.
        if (devices != null && devices.isNotEmpty()) {
            return gson.toJson(devices)
        }
        return null
    }

    override fun mergeDevices(json: String, storedJson: String): String? {
        val gson = Gson()
        // Either input that fails FormatUtils.isNotEmpty becomes an empty list, so an empty json
        // yields "[]".
        val devices: List<BluetoothAutostartDevice> = if (FormatUtils.isNotEmpty(json))
            gson.fromJson(json, object : TypeToken<List<BluetoothAutostartDevice>>() {}.type)
        else
            emptyList()

        val stored: List<BluetoothAutostartDeviceWithName> = if (FormatUtils.isNotEmpty(storedJson))
            gson.fromJson(storedJson, object :
                TypeToken<List<BluetoothAutostartDeviceWithName>>() {}.type)
        else
            emptyList()

        val result: MutableList<BluetoothAutostartDeviceWithName> = ArrayList()

        val adapter = BluetoothAdapter.getDefaultAdapter()
        val localPairedDevice = adapter.bondedDevices

        result.addAll(devices
            .map {
                // A bonded device matches when its MAC address equals the entry's id, and its live
                // name wins over any stored name.
                val pairedDevice = localPairedDevice.find { device ->
                    it.id == device.address
                }
                BluetoothAutostartDeviceWithName(
                    pairedDevice?.name ?: findName(stored, it),
                    it.id,
                    it.enabled
                )
            }
        )

        // The output keeps the order and enabled flags of json; stored entries whose id is absent
        // from json are dropped.
        return gson.toJson(result)
    }

    private fun findName(
        devices: List<BluetoothAutostartDeviceWithName>,
        device: BluetoothAutostartDevice
    ): String {
        // The first stored entry with the same id supplies the name; with no match the id itself
        // is used, so the name is never blank-by-absence.
        devices.forEach { loopedDevice ->
            if (device.id == loopedDevice.id) {
                return loopedDevice.deviceName
            }
        }
        return device.id
    }
}
