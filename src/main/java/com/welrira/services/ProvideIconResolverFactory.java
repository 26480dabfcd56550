/*
 * Supplies MarkerIconProvider as the IconResolver binding; get() takes no dependencies and returns
 * a new provider on each call, with create() as the entry point.
 */
package com.welrira.services;

import com.welrira.ui.IconResolver;
import com.welrira.ui.controller.MarkerIconProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideIconResolverFactory implements Factory<IconResolver> {
  private final ServicesModule module;

  private ProvideIconResolverFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public IconResolver get() {
    return Preconditions.checkNotNull(
        new MarkerIconProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideIconResolverFactory create(ServicesModule module) {
    return new ProvideIconResolverFactory(module);
  }
}
