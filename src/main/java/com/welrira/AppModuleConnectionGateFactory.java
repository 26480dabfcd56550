/*
 * Supplies the ConnectionGate binding, with ForegroundActivityTracker as the implementation;
 * create is the only way to obtain the factory because its constructor is private.
 */
package com.welrira;

import com.welrira.lifecycle.ForegroundActivityTracker;
import com.welrira.lifecycle.tracking.api.ConnectionGate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() returns a new ForegroundActivityTracker; module is never read.
 */
public final class AppModuleConnectionGateFactory implements Factory<ConnectionGate> {
  private final AppModule module;

  private AppModuleConnectionGateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectionGate get() {
    // checkNotNull can never throw here, since a constructor call never yields null.
    return Preconditions.checkNotNull(
        new ForegroundActivityTracker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModuleConnectionGateFactory create(AppModule module) {
    return new AppModuleConnectionGateFactory(module);
  }
}
