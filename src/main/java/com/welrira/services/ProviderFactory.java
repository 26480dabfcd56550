package com.welrira.services;

import com.welrira.map.DefaultZoomSource;
import com.welrira.map.control.ZoomSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Serves DefaultZoomSource as the ZoomSource binding, with a new instance on every get().
 */
public final class ProviderFactory implements Factory<ZoomSource> {
  private final ServicesModule module;

  private ProviderFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public ZoomSource get() {
    return Preconditions.checkNotNull(
        new DefaultZoomSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProviderFactory create(ServicesModule module) {
    return new ProviderFactory(module);
  }
}
