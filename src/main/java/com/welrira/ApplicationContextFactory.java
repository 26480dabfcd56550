/*
 * Binds Context to the Application from applicationProvider, so both resolve to the same object;
 * each get() asks the provider again.
 */
package com.welrira;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private ApplicationContextFactory(AppModule module, Provider<Application> applicationProvider) {  
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {  
    return Preconditions.checkNotNull(
        applicationProvider.get(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationContextFactory create(AppModule module,
      Provider<Application> applicationProvider) {  
    return new ApplicationContextFactory(module, applicationProvider);
  }

  /**
   * Returns its argument unchanged, typed as a Context; a null application makes checkNotNull
   * throw a NullPointerException carrying the message.
   */
  public static Context proxyProvideContext(Application application) {  
    return Preconditions.checkNotNull(
        application,
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
