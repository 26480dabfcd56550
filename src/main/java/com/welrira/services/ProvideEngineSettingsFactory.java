/*
 * Supplies EngineSettings as a new DefaultEngineSettings on every get() call, with no dependencies
 * and no providers to resolve.
 */
package com.welrira.services;

import com.welrira.engine.DefaultEngineSettings;
import com.welrira.engine.api.EngineSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideEngineSettingsFactory implements Factory<EngineSettings> {
    private final ServicesModule module;

    private ProvideEngineSettingsFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideEngineSettingsFactory create(ServicesModule ServicesModule) {
        return new ProvideEngineSettingsFactory(ServicesModule);
    }

    @Override
    public final EngineSettings get() {
        // The concrete DefaultEngineSettings is returned under the EngineSettings interface, so
        // callers see only that interface.
        return (EngineSettings) Preconditions.checkNotNull(new DefaultEngineSettings(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
