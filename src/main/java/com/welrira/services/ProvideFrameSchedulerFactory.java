/*
 * Supplies a FrameScheduler as a new DefaultFrameScheduler on every get() call, needing no
 * providers and no arguments.
 */
package com.welrira.services;

import com.welrira.engine.DefaultFrameScheduler;
import com.welrira.engine.api.FrameScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFrameSchedulerFactory implements Factory<FrameScheduler> {
    private final ServicesModule module;

    private ProvideFrameSchedulerFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideFrameSchedulerFactory create(ServicesModule ServicesModule) {
        return new ProvideFrameSchedulerFactory(ServicesModule);
    }

    @Override
    public final FrameScheduler get() {
        // checkNotNull always returns its argument here, since a constructor call cannot be null;
        // the cast only restates the interface type.
        return (FrameScheduler) Preconditions.checkNotNull(new DefaultFrameScheduler(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
