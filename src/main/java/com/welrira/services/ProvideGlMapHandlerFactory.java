/*
 * Builds a GlMapHandler on demand as a DefaultGlMapHandler wrapped around a DisplayHelper.
 * create() keeps the DisplayHelper provider, and get() calls that provider once per request to
 * build a new handler.
 */
package com.welrira.services;

import com.welrira.ui.controller.DefaultGlMapHandler;
import com.welrira.ui.glmap.GlMapHandler;
import com.welrira.utils.DisplayHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideGlMapHandlerFactory implements Factory<GlMapHandler> {
    private final ServicesModule module;
    private final Provider<DisplayHelper> displayHelperProvider;

    private ProvideGlMapHandlerFactory(ServicesModule ServicesModule, Provider<DisplayHelper> provider) {
        this.module = ServicesModule;
        this.displayHelperProvider = provider;
    }

    public static ProvideGlMapHandlerFactory create(ServicesModule ServicesModule, Provider<DisplayHelper> provider) {
        return new ProvideGlMapHandlerFactory(ServicesModule, provider);
    }

    @Override
    public final GlMapHandler get() {
        // The DisplayHelper is fetched at call time, not when the factory is created, so each
        // handler receives whatever the provider returns at that moment.
        return (GlMapHandler) Preconditions.checkNotNull(new DefaultGlMapHandler(this.displayHelperProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
