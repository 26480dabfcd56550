/*
 * Supplies GlMapDialogProvider as the DialogProvider binding. Each get() asks for a context and
 * then the settings registry, and passes both to a new GlMapDialogProvider; nothing is reused
 * between calls. The factory comes from create(), since the constructor is private, and the stored
 * providers are consulted only when get() runs, not when the factory is built.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.glmap.GlMapDialogProvider;
import com.welrira.ui.glmap.dialogs.DialogProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDialogProviderFactory implements Factory<DialogProvider> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DefaultRegistry> settingsProvider;

  private ProvideDialogProviderFactory(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<DefaultRegistry> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DialogProvider get() {
    Context context = contextProvider.get();
    DefaultRegistry settings = settingsProvider.get();
    return Preconditions.checkNotNull(
        new GlMapDialogProvider(context, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDialogProviderFactory create(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<DefaultRegistry> settingsProvider) {
    return new ProvideDialogProviderFactory(module, contextProvider, settingsProvider);
  }
}
