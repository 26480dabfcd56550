/*
 * create stores only the module; every get returns a new BuildServerConfiguration typed as
 * LogFormatter, so callers see only its LogFormatter side.
 */
package com.welrira.services;

import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.services.core.config.LogFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a BuildServerConfiguration as the LogFormatter; its constructor takes no inputs.
 */
public final class ProvideLogFormatterFactory implements Factory<LogFormatter> {
  private final ServicesModule module;

  private ProvideLogFormatterFactory(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public LogFormatter get() {  
    // The value is a constructor result, so the null check always passes.
    return Preconditions.checkNotNull(
        new BuildServerConfiguration(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideLogFormatterFactory create(ServicesModule module) {  
    return new ProvideLogFormatterFactory(module);
  }
}
