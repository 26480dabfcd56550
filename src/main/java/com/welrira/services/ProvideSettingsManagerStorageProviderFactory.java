/*
 * Supplies the SettingsManager.StorageProvider interface as a new FileSettingsStorage on every
 * get() call, with no dependencies.
 */
package com.welrira.services;

import com.welrira.services.core.FileSettingsStorage;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSettingsManagerStorageProviderFactory implements Factory<SettingsManager.StorageProvider> {
    private final ServicesModule module;

    private ProvideSettingsManagerStorageProviderFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideSettingsManagerStorageProviderFactory create(ServicesModule ServicesModule) {
        return new ProvideSettingsManagerStorageProviderFactory(ServicesModule);
    }

    @Override
    public final SettingsManager.StorageProvider get() {
        // The concrete FileSettingsStorage is returned under the nested StorageProvider interface,
        // which is the type ProvideSettingsManagerFactory asks for.
        return (SettingsManager.StorageProvider) Preconditions.checkNotNull(new FileSettingsStorage(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
