/*
 * Supplies DefaultZoomSource as the ZoomSource binding; get() takes no dependencies and returns a
 * new DefaultZoomSource on each call, and create() builds the factory.
 */
package com.welrira.services;

import com.welrira.map.DefaultZoomSource;
import com.welrira.map.control.ZoomSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideZoomSourceFactory implements Factory<ZoomSource> {
  private final ServicesModule module;

  private ProvideZoomSourceFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public ZoomSource get() {
    return Preconditions.checkNotNull(
        new DefaultZoomSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideZoomSourceFactory create(ServicesModule module) {
    return new ProvideZoomSourceFactory(module);
  }
}
