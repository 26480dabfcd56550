package com.welrira.services;

import com.welrira.opengl.AngleMath;
import com.welrira.opengl.DistanceMath;
import com.welrira.opengl.GeometricalCalculationsUtils;
import com.welrira.opengl.ProjectionMath;
import com.welrira.opengl.haze.GeometryMatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves GeometricalCalculationsUtils as the GeometryMatcher binding, with a new instance
 * on every get().
 */
public final class ProvideGeometryMatcherFactory implements Factory<GeometryMatcher> {
  private final ServicesModule module;

  private final Provider<DistanceMath> sourceProvider;

  private final Provider<AngleMath> engineProvider;

  private final Provider<ProjectionMath> configProvider;

  private ProvideGeometryMatcherFactory(
      ServicesModule module,
      Provider<DistanceMath> sourceProvider,
      Provider<AngleMath> engineProvider,
      Provider<ProjectionMath> configProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.engineProvider = engineProvider;
    this.configProvider = configProvider;
  }

  @Override
  public GeometryMatcher get() {
    // Source, engine and config are resolved on every call, in constructor argument order. An
    // unscoped AngleMath binding gives each instance its own engine.
    DistanceMath source = sourceProvider.get();
    AngleMath engine = engineProvider.get();
    ProjectionMath config = configProvider.get();
    return Preconditions.checkNotNull(
        new GeometricalCalculationsUtils(source, engine, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideGeometryMatcherFactory create(
      ServicesModule module,
      Provider<DistanceMath> sourceProvider,
      Provider<AngleMath> engineProvider,
      Provider<ProjectionMath> configProvider) {
    return new ProvideGeometryMatcherFactory(module, sourceProvider, engineProvider, configProvider);
  }
}
