/*
 * Dagger factory whose get() builds a new CoordinateConverter on every call, with no dependencies,
 * and returns it typed as CoordinateCodec.
 */
package com.welrira.services;

import com.welrira.map.CoordinateConverter;
import com.welrira.map.control.CoordinateCodec;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoordinateConverterFactory implements Factory {
   private final ServicesModule module;

   private CoordinateConverterFactory(ServicesModule module) {
      this.module = module;
   }

   public static CoordinateConverterFactory create(ServicesModule module) {
      return new CoordinateConverterFactory(module);
   }

   @Override
   public final Object get() {
      // A constructor result is never null, so checkNotNull here always passes the new object
      // through.
      return (CoordinateCodec)Preconditions.checkNotNull(new CoordinateConverter(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
