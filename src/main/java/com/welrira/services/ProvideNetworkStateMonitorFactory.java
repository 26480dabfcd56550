/*
 * Supplies a NetworkStateMonitor built from a Context; create stores the context provider, and
 * each get asks it once and wraps the result in a new monitor.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.NetworkStateMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideNetworkStateMonitorFactory implements Factory<NetworkStateMonitor> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;

  private ProvideNetworkStateMonitorFactory(ServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override 
  public NetworkStateMonitor get() {  
    // Two calls give two monitors; whether they watch the same Context depends on what
    // contextProvider returns.
    return Preconditions.checkNotNull(
        new NetworkStateMonitor(
            contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideNetworkStateMonitorFactory create(ServicesModule module, Provider<Context> contextProvider) {  
    return new ProvideNetworkStateMonitorFactory(module, contextProvider);
  }
}
