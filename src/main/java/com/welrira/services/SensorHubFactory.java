/*
 * Supplies the SensorListener binding as a new SensorHub, so injected code sees only the
 * SensorListener type.
 */
package com.welrira.services;

import com.welrira.sensors.hub.SensorHub;
import com.welrira.sensors.hub.SensorListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SensorHubFactory implements Factory<SensorListener> {
   private final ServicesModule module;

   private SensorHubFactory(ServicesModule module) {
      this.module = module;
   }

   public static SensorHubFactory create(ServicesModule module) {
      return new SensorHubFactory(module);
   }

   @Override
   public final SensorListener get() {
      // SensorHub takes no arguments, so get() needs no providers and builds a separate hub per
      // call.
      return (SensorListener)Preconditions.checkNotNull(new SensorHub(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
