/*
 * Supplies ToggleState as a fresh ToggleStateHolder on each get(), so any state a holder keeps is
 * not shared between separate calls.
 */
package com.welrira;

import com.welrira.lifecycle.ToggleStateHolder;
import com.welrira.lifecycle.tracking.api.ToggleState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModuleToggleStateFactory implements Factory<ToggleState> {
  private final AppModule module;

  private AppModuleToggleStateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ToggleState get() {
    return Preconditions.checkNotNull(
        new ToggleStateHolder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only entry point, since the constructor is private.
   */
  public static AppModuleToggleStateFactory create(AppModule module) {
    return new AppModuleToggleStateFactory(module);
  }
}
