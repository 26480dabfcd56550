/*
 * Supplies the DataStore binding with a new DataStoreImpl, built with no arguments, on every get()
 * call.
 */
package com.welrira.services;

import com.welrira.map.DataStoreImpl;
import com.welrira.map.control.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDataStoreFactory implements Factory<DataStore> {
    private final ServicesModule module;

    private ProvideDataStoreFactory(ServicesModule module) {
        this.module = module;
    }

    /**
     * Nothing is kept between calls, so two requests produce two separate stores unless a caller
     * holds on to the first.
     */
    @Override
    public DataStore get() {
        return Preconditions.checkNotNull(
                new DataStoreImpl(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideDataStoreFactory create(ServicesModule module) {
        return new ProvideDataStoreFactory(module);
    }
}
