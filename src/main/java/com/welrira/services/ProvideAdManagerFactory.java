/*
 * Binds AdManager to whatever the SessionService provider yields, unchanged, which requires
 * SessionService to be assignable to AdManager.
 */
package com.welrira.services;

import com.welrira.services.core.AdManager;
import com.welrira.services.core.SessionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAdManagerFactory implements Factory<AdManager> {
    private final ServicesModule module;
    private final Provider<SessionService> coreProvider;

    private ProvideAdManagerFactory(ServicesModule module, Provider<SessionService> coreProvider) {
        this.module = module;
        this.coreProvider = coreProvider;
    }

    /**
     * coreProvider is asked once per call and the same reference is returned. A null
     * SessionService makes checkNotNull throw a NullPointerException with the message below.
     */
    @Override
    public AdManager get() {
        return Preconditions.checkNotNull(
                coreProvider.get(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideAdManagerFactory create(ServicesModule module, Provider<SessionService> coreProvider) {
        return new ProvideAdManagerFactory(module, coreProvider);
    }
}
