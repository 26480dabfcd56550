/*
 * Builds the LocationService from the Android Context, TrackBuffer's ActivityOptions, the EventBus
 * and the GpsBasedActivityRecognizer. The four providers are stored by the factory and resolved
 * only inside get(), one after another. The service is then constructed with them in that same
 * order.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.events.EventBus;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.TrackBuffer.ActivityOptions;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLocationServiceFactory implements Factory<LocationService> {
   private final ServicesModule module;
   private final Provider<Context> contextProvider;
   /**
    * Supplies the ActivityOptions type nested in TrackBuffer, passed as the second constructor
    * argument.
    */
   private final Provider<ActivityOptions> configProvider;
   /**
    * Supplies the EventBus type rather than a concrete class, so the service depends only on that
    * type.
    */
   private final Provider<EventBus> busProvider;
   private final Provider<GpsBasedActivityRecognizer> recognizerProvider;

   private ProvideLocationServiceFactory(ServicesModule module, Provider<Context> contextProvider, Provider<ActivityOptions> configProvider, Provider<EventBus> busProvider, Provider<GpsBasedActivityRecognizer> recognizerProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.configProvider = configProvider;
      this.busProvider = busProvider;
      this.recognizerProvider = recognizerProvider;
   }

   public static ProvideLocationServiceFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<ActivityOptions> configProvider, Provider<EventBus> busProvider, Provider<GpsBasedActivityRecognizer> recognizerProvider) {
      return new ProvideLocationServiceFactory(module, contextProvider, configProvider, busProvider, recognizerProvider);
   }

   @Override
   public final LocationService get() {
      Context context = this.contextProvider.get();
      ActivityOptions options = this.configProvider.get();
      EventBus bus = this.busProvider.get();
      GpsBasedActivityRecognizer recognizer = this.recognizerProvider.get();
      // A new LocationService is made per call, and checkNotNull throws NullPointerException with
      // the message if handed null.
      return (LocationService)Preconditions.checkNotNull(new LocationService(context, options, bus, recognizer), "Cannot return null from a non-@Nullable @Provides method");
   }
}
