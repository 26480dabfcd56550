/*
 * Builds a new CompactMapImpl around the MapStorage its provider returns and offers it as the
 * CompactMap binding.
 */
package com.welrira.services;

import com.welrira.datamodel.maps.compact.CompactMap;
import com.welrira.map.CompactMapImpl;
import com.welrira.map.control.MapStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideCompactMapFactory implements Factory<CompactMap> {
    private final ServicesModule module;
    private final Provider<MapStorage> dataProvider;

    private ProvideCompactMapFactory(ServicesModule module, Provider<MapStorage> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    /**
     * Each call makes a new wrapper, with dataProvider asked once before the constructor runs.
     * Whether separate wrappers share one MapStorage depends on what that provider returns.
     */
    @Override
    public CompactMap get() {
        return Preconditions.checkNotNull(
                new CompactMapImpl(dataProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideCompactMapFactory create(ServicesModule module, Provider<MapStorage> dataProvider) {
        return new ProvideCompactMapFactory(module, dataProvider);
    }
}
