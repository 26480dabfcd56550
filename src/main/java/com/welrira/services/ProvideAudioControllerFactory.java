/*
 * Dagger factory that builds a new AudioController on each get() from the Context and
 * SettingsManager its two providers supply at that moment.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.audio.AudioController;
import com.welrira.services.core.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAudioControllerFactory implements Factory {
   private final Provider<Context> contextProvider;
   private final ServicesModule module;
   private final Provider<SettingsManager> settingsProvider;

   private ProvideAudioControllerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.settingsProvider = settingsProvider;
   }

   /**
    * The constructor is private, so create is the only way to obtain this factory.
    */
   public static ProvideAudioControllerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<SettingsManager> settingsProvider) {
      return new ProvideAudioControllerFactory(module, contextProvider, settingsProvider);
   }

   @Override
   public final Object get() {
      // Context is requested before SettingsManager, once each per call. Whether they are shared
      // instances depends on how those providers are scoped, since this factory caches nothing.
      return (AudioController)Preconditions.checkNotNull(new AudioController(this.contextProvider.get(), this.settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
