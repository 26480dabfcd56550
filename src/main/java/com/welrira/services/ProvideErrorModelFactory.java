/*
 * Supplies an ErrorModel built from the Android Resources available at call time. MapWorkerFactory
 * and ProvideMapViewHolderFactory both take providers of this type.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.ui.model.ErrorModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideErrorModelFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Resources> resourcesProvider;

    private ProvideErrorModelFactory(ServicesModule module, Provider<Resources> resourcesProvider) {
        this.module = module;
        this.resourcesProvider = resourcesProvider;
    }

    public static ProvideErrorModelFactory create(ServicesModule module, Provider<Resources> resourcesProvider) {
        return new ProvideErrorModelFactory(module, resourcesProvider);
    }

    /**
     * A new model is made per call, so two consumers resolving through this factory get different
     * ErrorModel objects.
     */
    @Override public final Object get() {
        return (ErrorModel) Preconditions.checkNotNull(
                new ErrorModel(resourcesProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
