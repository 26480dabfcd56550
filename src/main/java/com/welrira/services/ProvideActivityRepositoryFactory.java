/*
 * Supplies ActivityRepository for Dagger. Each get() reads a context and the UserPreferences from
 * their providers and constructs a new repository from them. No instance is kept, so two calls
 * give two repositories. The private constructor leaves create() as the entry point, which stores
 * the module and both providers for later get() calls.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.preferences.UserPreferences;
import com.welrira.services.useractivity.ActivityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideActivityRepositoryFactory implements Factory<ActivityRepository> {
  private final ServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private ProvideActivityRepositoryFactory(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ActivityRepository get() {
    Context context = contextProvider.get();
    UserPreferences preferences = preferencesProvider.get();
    return Preconditions.checkNotNull(
        new ActivityRepository(context, preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideActivityRepositoryFactory create(
      ServicesModule module,
      Provider<Context> contextProvider,
      Provider<UserPreferences> preferencesProvider) {
    return new ProvideActivityRepositoryFactory(module, contextProvider, preferencesProvider);
  }
}
