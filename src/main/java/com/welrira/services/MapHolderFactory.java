/*
 * Supplies the MapHolder binding as a DefaultMapHolder wrapped around a MapStore from its
 * provider, creating a new holder on each get().
 */
package com.welrira.services;

import com.welrira.map.DefaultMapHolder;
import com.welrira.services.map.MapHolder;
import com.welrira.services.map.MapStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapHolderFactory implements Factory {
    private final ServicesModule module;
    private final Provider<MapStore> mapStoreProvider;

    private MapHolderFactory(ServicesModule module, Provider<MapStore> mapStoreProvider) {
        this.module = module;
        this.mapStoreProvider = mapStoreProvider;
    }

    public static MapHolderFactory create(ServicesModule module, Provider<MapStore> mapStoreProvider) {
        return new MapHolderFactory(module, mapStoreProvider);
    }

    /**
     * The store is fetched at call time, not in create(), so each holder receives whatever
     * mapStoreProvider returns at that moment.
     */
    @Override public final Object get() {
        return (MapHolder) Preconditions.checkNotNull(
                new DefaultMapHolder(mapStoreProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
