/*
 * Obtains the DayNightTimeManager by delegating to the static ServicesModule.provideCoreService
 * with a Context. That Context is either given directly to the static create method or pulled from
 * the stored provider in get().
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.services.core.DayNightTimeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideDayNightTimeManagerFromContextFactory implements Factory<DayNightTimeManager> {
   private Provider<Context> contextProvider;

   /**
    * This leaves contextProvider null, so only the static create(Context) is usable after it;
    * get() would throw NullPointerException.
    */
   public ProvideDayNightTimeManagerFromContextFactory() {
   }

   public ProvideDayNightTimeManagerFromContextFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   /**
    * Unlike the other create methods, this one returns the manager itself rather than a factory.
    */
   public static DayNightTimeManager create(Context context) {
      return Preconditions.checkNotNull(ServicesModule.provideCoreService(context), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public final DayNightTimeManager get() {
      return (DayNightTimeManager)Preconditions.checkNotNull(ServicesModule.provideCoreService(this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }
}
