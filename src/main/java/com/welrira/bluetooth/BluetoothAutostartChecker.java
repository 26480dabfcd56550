/*
 * Decides whether Bluetooth autostart may run. Both the autostart setting in the default registry
 * must be on and a non-empty registration id must be stored in the persistent registry.
 */
package com.welrira.bluetooth;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.FormatUtils;

public final class BluetoothAutostartChecker implements AutostartCondition
{
    private final DefaultRegistry registry;
    private final PersistentRegistry persistentRegistry;

    public BluetoothAutostartChecker(DefaultRegistry registry, PersistentRegistry persistentRegistry)
    {
        this.registry = registry;
        this.persistentRegistry = persistentRegistry;
    }

    @Override
    public final boolean isSatisfied()
    {
        // Because of the short-circuit, the persistent registry is read only when the setting is
        // on.
        return registry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED)
               && FormatUtils.isNotEmpty(this.persistentRegistry.getString(PersistentRegistryKeys.REGISTRATION_ID));
    }
}
