/*
 * Supplies a GlRenderer built with its no-argument constructor, the same type that the renderer
 * providers of ActivityDetectorFactory and NavigationSessionFactory take.
 */
package com.welrira.services;

import com.welrira.opengl.GlRenderer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlRendererFactory implements Factory {
    private final ServicesModule module;

    private GlRendererFactory(ServicesModule module) {
        this.module = module;
    }

    public static GlRendererFactory create(ServicesModule module) {
        return new GlRendererFactory(module);
    }

    /**
     * Each call constructs another renderer, and nothing here caches it.
     */
    @Override public final Object get() {
        return (GlRenderer) Preconditions.checkNotNull(
                new GlRenderer(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
