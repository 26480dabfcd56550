/*
 * Supplies OpenGlGeometryEngine as the GeometryEngine binding; get() needs no dependencies and
 * builds a new engine each time, and create() is the only way to obtain the factory.
 */
package com.welrira.services;

import com.welrira.opengl.OpenGlGeometryEngine;
import com.welrira.opengl.geometry.GeometryEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGeometryEngineFactory implements Factory<GeometryEngine> {
  private final ServicesModule module;

  private ProvideGeometryEngineFactory(ServicesModule module) {
    this.module = module;
  }

  @Override
  public GeometryEngine get() {
    return Preconditions.checkNotNull(
        new OpenGlGeometryEngine(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideGeometryEngineFactory create(ServicesModule module) {
    return new ProvideGeometryEngineFactory(module);
  }
}
