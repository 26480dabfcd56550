/*
 * Supplies the RenderSettings as a DefaultRenderSettings built with no inputs; create stores the
 * module, and each get returns a new settings object.
 */
package com.welrira.services;

import com.welrira.map.DefaultRenderSettings;
import com.welrira.map.control.RenderSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RenderSettingsFactory implements Factory<RenderSettings> {
  private final ServicesModule module;

  private RenderSettingsFactory(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public RenderSettings get() {  
    // Every call makes its own object, and the null check cannot fail on it.
    return Preconditions.checkNotNull(
        new DefaultRenderSettings(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RenderSettingsFactory create(ServicesModule module) {  
    return new RenderSettingsFactory(module);
  }
}
