/*
 * Dagger factory that builds a new UserActivityManager per get() from a Context, an
 * ActivityRepository and a DetectedActivityRecognizer, each fetched from its provider at call
 * time.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.useractivity.ActivityRepository;
import com.welrira.services.useractivity.DetectedActivityRecognizer;
import com.welrira.services.useractivity.UserActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideUserActivityManagerFactory implements Factory {
   private final Provider<Context> contextProvider;
   /**
    * Supplies the recognizer, which is the third argument to UserActivityManager.
    */
   private final Provider<DetectedActivityRecognizer> recognizerProvider;
   private final Provider<ActivityRepository> repositoryProvider;
   private final ServicesModule module;

   /**
    * The parameters run context, repository, recognizer, matching get(); the fields are declared
    * in another order.
    */
   private ProvideUserActivityManagerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<ActivityRepository> repositoryProvider, Provider<DetectedActivityRecognizer> recognizerProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.repositoryProvider = repositoryProvider;
      this.recognizerProvider = recognizerProvider;
   }

   public static ProvideUserActivityManagerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<ActivityRepository> repositoryProvider, Provider<DetectedActivityRecognizer> recognizerProvider) {
      // All four parameter types differ, so a swapped argument fails to compile.
      return new ProvideUserActivityManagerFactory(module, contextProvider, repositoryProvider, recognizerProvider);
   }

   @Override
   public final Object get() {
      // Providers are asked left to right, once each; if one throws, the later ones are not asked
      // and no manager is built.
      return (UserActivityManager)Preconditions.checkNotNull(new UserActivityManager(this.contextProvider.get(), this.repositoryProvider.get(), this.recognizerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
