/*
 * create stores the providers without calling them. Each get asks the context, remote and cache
 * providers once, left to right, and returns a new runner, so two calls give two runners even when
 * the providers return shared objects.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.remote.RemoteConnectionMonitor;
import com.welrira.storage.cache.jobs.JobCache;
import com.welrira.ui.utils.jobs.DialogJobRunner;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a DialogJobRunner as the JobRunner, built from a Context, a RemoteConnectionMonitor and a
 * JobCache.
 */
public final class JobRunnerFactory implements Factory<JobRunner> {
  private final ServicesModule module;
  private final Provider<Context> contextProvider;
  private final Provider<RemoteConnectionMonitor> remoteProvider;
  private final Provider<JobCache> cacheProvider;

  private JobRunnerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<RemoteConnectionMonitor> remoteProvider, Provider<JobCache> cacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteProvider = remoteProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override 
  public JobRunner get() {  
    // A new expression cannot be null, so this check always passes; a failure can come only from
    // one of the providers.
    return Preconditions.checkNotNull(
        new DialogJobRunner(
            contextProvider.get(), 
            remoteProvider.get(), 
            cacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This is the only way to build the factory from outside, since the constructor is private.
   */
  public static JobRunnerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<RemoteConnectionMonitor> remoteProvider, Provider<JobCache> cacheProvider) {  
    return new JobRunnerFactory(module, contextProvider, remoteProvider, cacheProvider);
  }
}
