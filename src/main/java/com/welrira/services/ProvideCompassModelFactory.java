/*
 * Builds a CompassModel from the Android Context and the DefaultRegistry settings; both are
 * resolved from providers at each get() call and passed to a new model.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.model.CompassModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideCompassModelFactory implements Factory<CompassModel> {
   private final ServicesModule module;
   /**
    * Both providers are stored unresolved, so creating the factory does not call either of them.
    */
   private final Provider<Context> contextProvider;
   private final Provider<DefaultRegistry> settingsProvider;

   private ProvideCompassModelFactory(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.settingsProvider = settingsProvider;
   }

   public static ProvideCompassModelFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<DefaultRegistry> settingsProvider) {
      return new ProvideCompassModelFactory(module, contextProvider, settingsProvider);
   }

   @Override
   public final CompassModel get() {
      Context context = this.contextProvider.get();
      DefaultRegistry settings = this.settingsProvider.get();
      // Context is passed before settings, matching CompassModel's constructor. A null result
      // would raise NullPointerException with the message.
      return (CompassModel)Preconditions.checkNotNull(new CompassModel(context, settings), "Cannot return null from a non-@Nullable @Provides method");
   }
}
