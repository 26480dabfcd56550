/*
 * Supplies a ParkingModel built with no arguments and no providers.
 */
package com.welrira.services;

import com.welrira.ui.model.ParkingModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideParkingModelFactory implements Factory {
    private final ServicesModule module;

    private ProvideParkingModelFactory(ServicesModule module) {
        this.module = module;
    }

    public static ProvideParkingModelFactory create(ServicesModule module) {
        return new ProvideParkingModelFactory(module);
    }

    /**
     * A fresh model is made per call, so state held in one ParkingModel is not seen by callers
     * that received another from this factory.
     */
    @Override public final Object get() {
        return (ParkingModel) Preconditions.checkNotNull(
                new ParkingModel(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
