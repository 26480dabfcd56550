/*
 * Supplies IMovementDetector by constructing a DefaultMovementDetector with no dependencies.
 * Nothing but the module is needed to create this factory.
 */
package com.welrira.services;

import com.welrira.services.useractivity.movementdetection.DefaultMovementDetector;
import com.welrira.services.useractivity.movementdetection.IMovementDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MovementDetectorFactory implements Factory {
    private final ServicesModule module;

    private MovementDetectorFactory(ServicesModule module) {
        this.module = module;
    }

    public static MovementDetectorFactory create(ServicesModule module) {
        return new MovementDetectorFactory(module);
    }

    /**
     * Every call yields a distinct detector, so any state a detector keeps is not shared between
     * callers through this factory.
     */
    @Override public final Object get() {
        return (IMovementDetector) Preconditions.checkNotNull(
                new DefaultMovementDetector(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
