/*
 * Dagger factory that builds a new CoreServiceImpl per get() from a JobRunner and a
 * PersistentRegistry, and exposes it only as a ServiceDispatcher.
 */
package com.welrira.services;

import com.welrira.services.core.CoreServiceImpl;
import com.welrira.services.core.api.ServiceDispatcher;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.utils.jobs.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceDispatcherFactory implements Factory {
   private final Provider<JobRunner> jobRunnerProvider;
   private final ServicesModule module;
   private final Provider<PersistentRegistry> registryProvider;

   /**
    * JobRunner comes before PersistentRegistry here and in create, matching the CoreServiceImpl
    * argument order used in get().
    */
   private ProvideServiceDispatcherFactory(ServicesModule module, Provider<JobRunner> jobRunnerProvider, Provider<PersistentRegistry> registryProvider) {
      this.module = module;
      this.jobRunnerProvider = jobRunnerProvider;
      this.registryProvider = registryProvider;
   }

   public static ProvideServiceDispatcherFactory create(ServicesModule module, Provider<JobRunner> jobRunnerProvider, Provider<PersistentRegistry> registryProvider) {
      return new ProvideServiceDispatcherFactory(module, jobRunnerProvider, registryProvider);
   }

   @Override
   public final Object get() {
      // Both providers are asked on each call, JobRunner first. The factory keeps no
      // CoreServiceImpl, so every request yields a separate dispatcher.
      return (ServiceDispatcher)Preconditions.checkNotNull(new CoreServiceImpl(this.jobRunnerProvider.get(), this.registryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
