/*
 * Supplies the EventLogger binding from ClientEventLogger's static getInstance() rather than
 * constructing an object.
 */
package com.welrira.services;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideEventLoggerFactory implements Factory<EventLogger> {
   private final ServicesModule module;

   private ProvideEventLoggerFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideEventLoggerFactory create(ServicesModule module) {
      return new ProvideEventLoggerFactory(module);
   }

   @Override
   public final EventLogger get() {
      // Because this value comes from a method call rather than new, checkNotNull is what turns a
      // null result into a NullPointerException carrying this message.
      return (EventLogger)Preconditions.checkNotNull(ClientEventLogger.getInstance(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
