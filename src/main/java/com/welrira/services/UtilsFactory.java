/*
 * Supplies Utils for Dagger: get() builds a new Utils with no dependencies on each call, and
 * create() makes the factory.
 */
package com.welrira.services;

import com.welrira.utils.Utils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Factory<Utils> {
  private final ServicesModule module;

  private UtilsFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public Utils get() {
    return Preconditions.checkNotNull(
        new Utils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UtilsFactory create(ServicesModule module) {
    return new UtilsFactory(module);
  }
}
