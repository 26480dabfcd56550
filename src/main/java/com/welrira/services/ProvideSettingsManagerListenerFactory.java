package com.welrira.services;

import com.welrira.services.core.FileSettingsStorage;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies SettingsManager.StorageProvider as a new FileSettingsStorage.
 * ProvideSettingsManagerFactory gets its storage through a provider of this same type.
 */
public final class ProvideSettingsManagerListenerFactory implements Factory<SettingsManager.StorageProvider> {
    private final ServicesModule module;

    private ProvideSettingsManagerListenerFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideSettingsManagerListenerFactory create(ServicesModule ServicesModule) {
        return new ProvideSettingsManagerListenerFactory(ServicesModule);
    }

    @Override
    public final SettingsManager.StorageProvider get() {
        return (SettingsManager.StorageProvider) Preconditions.checkNotNull(new FileSettingsStorage(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
