/*
 * Gathers four dependencies on each get(): an event logger, the settings registry, the network
 * state monitor and a context, passed to ConnectionListener's constructor in that order. The
 * providers are queried anew on every call, so any unscoped one contributes a fresh object per
 * listener. create() stores the module and all four providers, since the constructor is private.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.ConnectionListener;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.remote.ConnectionHost;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves ConnectionListener as the ConnectionHost binding, with a new instance on every get().
 */
public final class ProvideConnectionHostFactory implements Factory<ConnectionHost> {
  private final ServicesModule module;

  private final Provider<EventLogger> logsProvider;

  private final Provider<DefaultRegistry> settingsProvider;

  private final Provider<NetworkStateMonitor> coreProvider;

  private final Provider<Context> contextProvider;

  private ProvideConnectionHostFactory(
      ServicesModule module,
      Provider<EventLogger> logsProvider,
      Provider<DefaultRegistry> settingsProvider,
      Provider<NetworkStateMonitor> coreProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.logsProvider = logsProvider;
    this.settingsProvider = settingsProvider;
    this.coreProvider = coreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionHost get() {
    // Providers are asked in constructor argument order; if one throws, later ones are not queried
    // and no listener is built.
    EventLogger logs = logsProvider.get();
    DefaultRegistry settings = settingsProvider.get();
    NetworkStateMonitor core = coreProvider.get();
    Context context = contextProvider.get();
    return Preconditions.checkNotNull(
        new ConnectionListener(logs, settings, core, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideConnectionHostFactory create(
      ServicesModule module,
      Provider<EventLogger> logsProvider,
      Provider<DefaultRegistry> settingsProvider,
      Provider<NetworkStateMonitor> coreProvider,
      Provider<Context> contextProvider) {
    return new ProvideConnectionHostFactory(module, logsProvider, settingsProvider, coreProvider, contextProvider);
  }
}
