/*
 * Supplies the EventBus binding as a NotificationCenter built from the CredentialStore and the
 * Android Context, so consumers see only the EventBus type.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.events.EventBus;
import com.welrira.events.NotificationCenter;
import com.welrira.services.core.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideEventBusFactory implements Factory<EventBus> {
   private final ServicesModule module;
   private final Provider<CredentialStore> storeProvider;
   private final Provider<Context> contextProvider;

   private ProvideEventBusFactory(ServicesModule module, Provider<CredentialStore> storeProvider, Provider<Context> contextProvider) {
      this.module = module;
      this.storeProvider = storeProvider;
      this.contextProvider = contextProvider;
   }

   public static ProvideEventBusFactory create(ServicesModule module, Provider<CredentialStore> storeProvider, Provider<Context> contextProvider) {
      return new ProvideEventBusFactory(module, storeProvider, contextProvider);
   }

   @Override
   public final EventBus get() {
      // The credential store is resolved before the context, following NotificationCenter's
      // constructor order.
      CredentialStore credentials = this.storeProvider.get();
      Context context = this.contextProvider.get();
      // Each get() yields a separate NotificationCenter, and checkNotNull throws
      // NullPointerException with the message if handed null.
      return (EventBus)Preconditions.checkNotNull(new NotificationCenter(credentials, context), "Cannot return null from a non-@Nullable @Provides method");
   }
}
