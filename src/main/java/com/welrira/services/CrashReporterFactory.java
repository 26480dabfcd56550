/*
 * Supplies the CrashReporter binding for Dagger: get() builds a new DefaultCrashReporter on each
 * call, and create() is the only way to obtain the factory because the constructor is private.
 */
package com.welrira.services;

import com.welrira.crash.CrashReporter;
import com.welrira.ui.controller.DefaultCrashReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CrashReporterFactory implements Factory<CrashReporter> {
  private final ServicesModule module;

  private CrashReporterFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public CrashReporter get() {
    // A constructor call never yields null, so this check always passes here.
    return Preconditions.checkNotNull(
        new DefaultCrashReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CrashReporterFactory create(ServicesModule module) {
    return new CrashReporterFactory(module);
  }
}
