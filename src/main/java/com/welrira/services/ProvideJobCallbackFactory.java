/*
 * Dagger factory that builds nothing itself: it hands out the SessionService from its provider,
 * typed as a JobCallback.
 */
package com.welrira.services;

import com.welrira.jobs.JobCallback;
import com.welrira.services.core.SessionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideJobCallbackFactory implements Factory {
   private final ServicesModule module;
   private final Provider<SessionService> sessionProvider;

   private ProvideJobCallbackFactory(ServicesModule module, Provider<SessionService> sessionProvider) {
      this.module = module;
      this.sessionProvider = sessionProvider;
   }

   public static ProvideJobCallbackFactory create(ServicesModule module, Provider<SessionService> sessionProvider) {
      return new ProvideJobCallbackFactory(module, sessionProvider);
   }

   @Override
   public final Object get() {
      // Callers share one callback only if the session provider returns a shared instance. A null
      // from that provider makes checkNotNull throw NullPointerException with this message.
      return (JobCallback)Preconditions.checkNotNull(this.sessionProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
