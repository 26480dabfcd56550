/*
 * Builds a SettingsManager from a Context, the locales a LocaleHelper exposes, a storage provider,
 * a default registry, a persistent registry and a BluetoothAutostartSync. create() and the private
 * constructor store six providers without calling them. get() resolves all six into locals in
 * declaration order and then constructs a new SettingsManager.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.bluetooth.BluetoothAutostartSync;
import com.welrira.services.core.LocaleHelper;
import com.welrira.services.core.SettingsManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSettingsManagerFactory implements Factory<SettingsManager> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<LocaleHelper> localeHelperProvider;
    /**
     * Its StorageProvider values come from the binding that
     * ProvideSettingsManagerStorageProviderFactory supplies as a FileSettingsStorage.
     */
    private final Provider<SettingsManager.StorageProvider> storageProvider;
    private final Provider<DefaultRegistry> defaultRegistryProvider;
    private final Provider<PersistentRegistry> persistentRegistryProvider;
    /**
     * Holds a provider of BluetoothAutostartSync; despite the field name, the code uses it only as
     * that type.
     */
    private final Provider<BluetoothAutostartSync> bluetoothDeviceProvider;

    private ProvideSettingsManagerFactory(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<LocaleHelper> localeHelperProvider, Provider<SettingsManager.StorageProvider> storageProvider,
        Provider<DefaultRegistry> defaultRegistryProvider, Provider<PersistentRegistry> persistentRegistryProvider,
        Provider<BluetoothAutostartSync> bluetoothDeviceProvider) {
        this.module = ServicesModule;
        this.contextProvider = contextProvider;
        this.localeHelperProvider = localeHelperProvider;
        this.storageProvider = storageProvider;
        this.defaultRegistryProvider = defaultRegistryProvider;
        this.persistentRegistryProvider = persistentRegistryProvider;
        this.bluetoothDeviceProvider = bluetoothDeviceProvider;
    }

    public static ProvideSettingsManagerFactory create(ServicesModule ServicesModule, Provider<Context> contextProvider,
        Provider<LocaleHelper> localeHelperProvider, Provider<SettingsManager.StorageProvider> storageProvider,
        Provider<DefaultRegistry> defaultRegistryProvider, Provider<PersistentRegistry> persistentRegistryProvider,
        Provider<BluetoothAutostartSync> bluetoothDeviceProvider) {
        return new ProvideSettingsManagerFactory(ServicesModule, contextProvider, localeHelperProvider, storageProvider, defaultRegistryProvider, persistentRegistryProvider,
            bluetoothDeviceProvider);
    }

    @Override
    public final SettingsManager get() {
        // Each dependency is fetched into a local before construction, so the providers always run
        // in this order, Context first and BluetoothAutostartSync last, whatever order the
        // constructor takes them in.
        Context context = this.contextProvider.get();
        // The helper must not be null, because get() reads its supportedLocales field.
        LocaleHelper localeHelper = this.localeHelperProvider.get();
        SettingsManager.StorageProvider storage = this.storageProvider.get();
        DefaultRegistry defaultRegistry = this.defaultRegistryProvider.get();
        PersistentRegistry persistentRegistry = this.persistentRegistryProvider.get();
        BluetoothAutostartSync bluetoothDevice = this.bluetoothDeviceProvider.get();
        // SettingsManager receives only the supportedLocales value, never the LocaleHelper itself,
        // so the manager has no path back to the helper.
        return (SettingsManager) Preconditions.checkNotNull(
            new SettingsManager(context, localeHelper.supportedLocales, storage, defaultRegistry,
                persistentRegistry, bluetoothDevice),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
