/*
 * Supplies a GpsBasedActivityRecognizer built with no inputs; create keeps the module and get
 * makes a new recognizer on each call, so sharing one depends on how whoever calls get caches the
 * result.
 */
package com.welrira.services;

import com.welrira.services.useractivity.GpsBasedActivityRecognizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GpsActivityRecognizerFactory implements Factory<GpsBasedActivityRecognizer> {
  private final ServicesModule module;

  private GpsActivityRecognizerFactory(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public GpsBasedActivityRecognizer get() {  
    return Preconditions.checkNotNull(
        new GpsBasedActivityRecognizer(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GpsActivityRecognizerFactory create(ServicesModule module) {  
    return new GpsActivityRecognizerFactory(module);
  }
}
