/*
 * Supplies a SpeedLimitModel built with no inputs; create keeps the module, and each get returns a
 * fresh model.
 */
package com.welrira.services;

import com.welrira.ui.model.SpeedLimitModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSpeedLimitModelFactory implements Factory<SpeedLimitModel> {
  private final ServicesModule module;

  private ProvideSpeedLimitModelFactory(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public SpeedLimitModel get() {  
    // Nothing is shared between calls, and the null check cannot fail on a new object.
    return Preconditions.checkNotNull(
        new SpeedLimitModel(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideSpeedLimitModelFactory create(ServicesModule module) {  
    return new ProvideSpeedLimitModelFactory(module);
  }
}
