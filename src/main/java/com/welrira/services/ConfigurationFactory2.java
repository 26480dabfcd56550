package com.welrira.services;

import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.services.core.config.LogFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a BuildServerConfiguration as the LogFormatter; its constructor takes no inputs.
 */
public final class ConfigurationFactory2 implements Factory<LogFormatter> {
  private final ServicesModule module;

  private ConfigurationFactory2(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public LogFormatter get() {  
    // Every call returns a separate configuration object.
    return Preconditions.checkNotNull(
        new BuildServerConfiguration(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigurationFactory2 create(ServicesModule module) {  
    return new ConfigurationFactory2(module);
  }
}
