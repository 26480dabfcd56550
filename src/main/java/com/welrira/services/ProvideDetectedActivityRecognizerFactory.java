/*
 * Dagger factory that builds a new DetectedActivityRecognizer per get() from a Context and an
 * IMovementDetector, both fetched from providers at call time.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.useractivity.DetectedActivityRecognizer;
import com.welrira.services.useractivity.movementdetection.IMovementDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDetectedActivityRecognizerFactory implements Factory {
   private final Provider<Context> contextProvider;
   /**
    * Its value is the recognizer's second constructor argument; which IMovementDetector
    * implementation arrives depends wholly on how this provider is bound.
    */
   private final Provider<IMovementDetector> detectorProvider;
   private final ServicesModule module;

   private ProvideDetectedActivityRecognizerFactory(ServicesModule module, Provider<Context> contextProvider, Provider<IMovementDetector> detectorProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.detectorProvider = detectorProvider;
   }

   public static ProvideDetectedActivityRecognizerFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<IMovementDetector> detectorProvider) {
      return new ProvideDetectedActivityRecognizerFactory(module, contextProvider, detectorProvider);
   }

   @Override
   public final Object get() {
      // Context is fetched first, then the detector. This factory holds no instance, so two calls
      // give two recognizers.
      return (DetectedActivityRecognizer)Preconditions.checkNotNull(new DetectedActivityRecognizer(this.contextProvider.get(), this.detectorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
