/*
 * Provides a GlRunner as a DefaultGlRunner that takes a RenderQueue. The factory holds only the
 * RenderQueue provider, and each get() call fetches a queue from it and wraps it in a new runner.
 */
package com.welrira.services;

import com.welrira.engine.DefaultGlRunner;
import com.welrira.map.control.GlRunner;
import com.welrira.engine.api.RenderQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideGlRunnerFactory implements Factory<GlRunner> {
    private final ServicesModule module;
    private final Provider<RenderQueue> renderQueueProvider;

    private ProvideGlRunnerFactory(ServicesModule ServicesModule, Provider<RenderQueue> provider) {
        this.module = ServicesModule;
        this.renderQueueProvider = provider;
    }

    public static ProvideGlRunnerFactory create(ServicesModule ServicesModule, Provider<RenderQueue> provider) {
        return new ProvideGlRunnerFactory(ServicesModule, provider);
    }

    @Override
    public final GlRunner get() {
        // The RenderQueue provider is called once per get(), so two runners share a queue only if
        // that provider hands out the same instance.
        return (GlRunner) Preconditions.checkNotNull(new DefaultGlRunner(this.renderQueueProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
