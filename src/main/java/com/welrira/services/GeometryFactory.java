package com.welrira.services;

import com.welrira.opengl.GeometricalCalculationsUtils;
import com.welrira.opengl.geometry.GeometricalCalculations;
import com.welrira.opengl.geometry.GeometryConfig;
import com.welrira.opengl.geometry.GeometryEngine;
import com.welrira.opengl.geometry.GeometrySource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves GeometricalCalculationsUtils as the GeometricalCalculations binding, with a new instance
 * on every get().
 */
public final class GeometryFactory implements Factory<GeometricalCalculations> {
  private final ServicesModule module;

  private final Provider<GeometrySource> sourceProvider;

  private final Provider<GeometryEngine> engineProvider;

  private final Provider<GeometryConfig> configProvider;

  private GeometryFactory(
      ServicesModule module,
      Provider<GeometrySource> sourceProvider,
      Provider<GeometryEngine> engineProvider,
      Provider<GeometryConfig> configProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.engineProvider = engineProvider;
    this.configProvider = configProvider;
  }

  @Override
  public GeometricalCalculations get() {
    // Source, engine and config are resolved on every call, in constructor argument order. An
    // unscoped GeometryEngine binding gives each instance its own engine.
    GeometrySource source = sourceProvider.get();
    GeometryEngine engine = engineProvider.get();
    GeometryConfig config = configProvider.get();
    return Preconditions.checkNotNull(
        new GeometricalCalculationsUtils(source, engine, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GeometryFactory create(
      ServicesModule module,
      Provider<GeometrySource> sourceProvider,
      Provider<GeometryEngine> engineProvider,
      Provider<GeometryConfig> configProvider) {
    return new GeometryFactory(module, sourceProvider, engineProvider, configProvider);
  }
}
