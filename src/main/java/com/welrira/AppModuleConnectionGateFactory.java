package com.welrira;

import com.welrira.common.lifecycle.DefaultConnectionGate;
import com.welrira.common.lifecycle.connection.ConnectionGate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() returns a new DefaultConnectionGate; module is never read.
 */
public final class AppModuleConnectionGateFactory implements Factory<ConnectionGate> {
  private final AppModule module;

  private AppModuleConnectionGateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectionGate get() {
    // Throws NullPointerException with this message if the value is null.
    return Preconditions.checkNotNull(
        new DefaultConnectionGate(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModuleConnectionGateFactory create(AppModule module) {
    return new AppModuleConnectionGateFactory(module);
  }
}
