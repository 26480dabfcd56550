/*
 * Dagger factory that holds eight providers and asks them for values only inside get(), so no
 * dependency is fetched until a CoreConfig is requested.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.ClientInfoProvider;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.LocaleHelper;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.app.ServiceListener;
import com.welrira.services.gps.sensors.SensorInfo;
import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ClientInfoProvider built from eight dependencies, exposed only as CoreConfig.
 * Every get() builds a new one.
 */
public final class ProvideCoreConfigFactory implements Factory {
   /**
    * Context is fetched sixth in get(), after the registry, listener, session, locale and log
    * dependencies.
    */
   private final Provider<Context> contextProvider;
   /**
    * Holds SensorInfo values, which fill the seventh ClientInfoProvider argument.
    */
   private final Provider<SensorInfo> gpsStatusProvider;
   private final Provider<LocaleHelper> localeHelperProvider;
   private final Provider<LogFormatter> logFormatterProvider;
   private final ServicesModule module;
   private final Provider<NetworkStateMonitor> networkStateMonitorProvider;
   private final Provider<PersistentRegistry> registryProvider;
   private final Provider<ServiceListener> serviceListenerProvider;
   private final Provider<SessionService> sessionServiceProvider;

   /**
    * The fields are declared in a different order from these parameters; get() follows the
    * parameter order when it calls ClientInfoProvider.
    */
   private ProvideCoreConfigFactory(ServicesModule module, Provider<PersistentRegistry> registryProvider, Provider<ServiceListener> serviceListenerProvider, Provider<SessionService> sessionServiceProvider, Provider<LocaleHelper> localeHelperProvider, Provider<LogFormatter> logFormatterProvider, Provider<Context> contextProvider, Provider<SensorInfo> gpsStatusProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider) {
      this.module = module;
      this.registryProvider = registryProvider;
      this.serviceListenerProvider = serviceListenerProvider;
      this.sessionServiceProvider = sessionServiceProvider;
      this.localeHelperProvider = localeHelperProvider;
      this.logFormatterProvider = logFormatterProvider;
      this.contextProvider = contextProvider;
      this.gpsStatusProvider = gpsStatusProvider;
      this.networkStateMonitorProvider = networkStateMonitorProvider;
   }

   /**
    * Each of the eight providers has a distinct type parameter, so passing them in the wrong order
    * fails to compile instead of wiring the wrong dependency.
    */
   public static ProvideCoreConfigFactory create(ServicesModule module, Provider<PersistentRegistry> registryProvider, Provider<ServiceListener> serviceListenerProvider, Provider<SessionService> sessionServiceProvider, Provider<LocaleHelper> localeHelperProvider, Provider<LogFormatter> logFormatterProvider, Provider<Context> contextProvider, Provider<SensorInfo> gpsStatusProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider) {
      return new ProvideCoreConfigFactory(module, registryProvider, serviceListenerProvider, sessionServiceProvider, localeHelperProvider, logFormatterProvider, contextProvider, gpsStatusProvider, networkStateMonitorProvider);
   }

   @Override
   public final Object get() {
      // Providers are called left to right, once each; if any throws, the later ones are never
      // asked and nothing is returned. checkNotNull always passes here, since the value comes
      // straight from a constructor.
      return (CoreConfig)Preconditions.checkNotNull(new ClientInfoProvider(this.registryProvider.get(), this.serviceListenerProvider.get(), this.sessionServiceProvider.get(), this.localeHelperProvider.get(), this.logFormatterProvider.get(), this.contextProvider.get(), this.gpsStatusProvider.get(), this.networkStateMonitorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
