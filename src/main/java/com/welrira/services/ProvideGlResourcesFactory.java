/*
 * Supplies a new GlResources on every get() call through Dagger's Factory interface, with no
 * dependencies.
 */
package com.welrira.services;

import com.welrira.opengl.GlResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGlResourcesFactory implements Factory<GlResources> {
    private final ServicesModule module;

    private ProvideGlResourcesFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideGlResourcesFactory create(ServicesModule ServicesModule) {
        return new ProvideGlResourcesFactory(ServicesModule);
    }

    @Override
    public final GlResources get() {
        // checkNotNull passes the fresh object straight through, since a constructor call is never
        // null.
        return (GlResources) Preconditions.checkNotNull(new GlResources(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
