/*
 * Supplies the RemoteService binding as a GcmRegistrationHandler built from seven injected
 * dependencies: the Android Context, CoreConfig, ServerClock, CredentialStore,
 * CustomSettingsHolder, DefaultRegistry settings and a ServiceListener. Providers are held until
 * get(), which resolves each once in constructor order and hands them to a new handler. Callers
 * therefore depend only on the RemoteService type.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.ServerClock;
import com.welrira.services.context.GcmRegistrationHandler;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.CustomSettingsHolder;
import com.welrira.services.core.app.ServiceListener;
import com.welrira.services.remote.RemoteService;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRemoteServiceFactory implements Factory<RemoteService> {
   private final ServicesModule module;
   private final Provider<Context> contextProvider;
   /**
    * Supplies the CoreConfig, the second constructor argument.
    */
   private final Provider<CoreConfig> storeProvider;
   /**
    * Supplies the ServerClock, the third argument.
    */
   private final Provider<ServerClock> accountProvider;
   /**
    * Supplies the CredentialStore, the fourth argument.
    */
   private final Provider<CredentialStore> storageProvider;
   /**
    * Supplies the CustomSettingsHolder, the fifth argument.
    */
   private final Provider<CustomSettingsHolder> timerProvider;
   private final Provider<DefaultRegistry> settingsProvider;
   /**
    * Supplies the ServiceListener, the last argument.
    */
   private final Provider<ServiceListener> busProvider;

   private ProvideRemoteServiceFactory(ServicesModule module, Provider<Context> contextProvider, Provider<CoreConfig> storeProvider, Provider<ServerClock> accountProvider, Provider<CredentialStore> storageProvider, Provider<CustomSettingsHolder> timerProvider, Provider<DefaultRegistry> settingsProvider, Provider<ServiceListener> busProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.storeProvider = storeProvider;
      this.accountProvider = accountProvider;
      this.storageProvider = storageProvider;
      this.timerProvider = timerProvider;
      this.settingsProvider = settingsProvider;
      this.busProvider = busProvider;
   }

   public static ProvideRemoteServiceFactory create(ServicesModule module, Provider<Context> contextProvider, Provider<CoreConfig> storeProvider, Provider<ServerClock> accountProvider, Provider<CredentialStore> storageProvider, Provider<CustomSettingsHolder> timerProvider, Provider<DefaultRegistry> settingsProvider, Provider<ServiceListener> busProvider) {
      return new ProvideRemoteServiceFactory(module, contextProvider, storeProvider, accountProvider, storageProvider, timerProvider, settingsProvider, busProvider);
   }

   @Override
   public final RemoteService get() {
      // All seven values are fetched before the constructor runs, so an exception from any
      // provider ends the call without building a handler.
      Context context = this.contextProvider.get();
      CoreConfig config = this.storeProvider.get();
      ServerClock account = this.accountProvider.get();
      CredentialStore credentials = this.storageProvider.get();
      CustomSettingsHolder customSettings = this.timerProvider.get();
      DefaultRegistry settings = this.settingsProvider.get();
      ServiceListener listener = this.busProvider.get();
      // Returning the handler typed as RemoteService keeps callers independent of
      // GcmRegistrationHandler.
      return (RemoteService)Preconditions.checkNotNull(new GcmRegistrationHandler(context, config, account, credentials, customSettings, settings, listener), "Cannot return null from a non-@Nullable @Provides method");
   }
}
