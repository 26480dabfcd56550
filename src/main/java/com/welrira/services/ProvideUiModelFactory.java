/*
 * Supplies UiModel for Dagger: get() needs no dependencies and builds a fresh UiModel on each
 * call; create() is the only way to make the factory.
 */
package com.welrira.services;

import com.welrira.ui.model.UiModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideUiModelFactory implements Factory<UiModel> {
  private final ServicesModule module;

  private ProvideUiModelFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public UiModel get() {
    return Preconditions.checkNotNull(
        new UiModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideUiModelFactory create(ServicesModule module) {
    return new ProvideUiModelFactory(module);
  }
}
