/*
 * Hands out the AdManager from its provider as the AdFacade binding. AdManager must therefore be
 * assignable to AdFacade, and both bindings can resolve to one object.
 */
package com.welrira.services;

import com.welrira.services.core.AdManager;
import com.welrira.services.core.AdFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAdFacadeFactory implements Factory<AdFacade> {
    private final ServicesModule module;
    private final Provider<AdManager> coreProvider;

    private ProvideAdFacadeFactory(ServicesModule module, Provider<AdManager> coreProvider) {
        this.module = module;
        this.coreProvider = coreProvider;
    }

    /**
     * No new object is built here. A null AdManager makes checkNotNull throw a
     * NullPointerException instead of reaching callers.
     */
    @Override
    public AdFacade get() {
        return Preconditions.checkNotNull(
                coreProvider.get(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideAdFacadeFactory create(ServicesModule module, Provider<AdManager> coreProvider) {
        return new ProvideAdFacadeFactory(module, coreProvider);
    }
}
