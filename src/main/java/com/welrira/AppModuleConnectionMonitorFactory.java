/*
 * Supplies the ConnectionMonitor binding by returning a newly constructed DefaultConnectionMonitor
 * from every get(), so no two callers share an instance through this factory.
 */
package com.welrira;

import com.welrira.common.lifecycle.DefaultConnectionMonitor;
import com.welrira.common.lifecycle.connection.ConnectionMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleConnectionMonitorFactory implements Factory<ConnectionMonitor> {
  private final AppModule module;

  private AppModuleConnectionMonitorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectionMonitor get() {
    // The null check cannot fail because the value comes straight from a constructor.
    return Preconditions.checkNotNull(
        new DefaultConnectionMonitor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModuleConnectionMonitorFactory create(AppModule module) {
    return new AppModuleConnectionMonitorFactory(module);
  }
}
