package com.welrira.services;

import com.welrira.opengl.ProjectionMath;
import com.welrira.opengl.api.SegmentMetric;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a NearestSegmentFinder built from the ProjectionMath and SegmentMetric that the two
 * providers yield.
 */
public final class NearestSegmentFinderFactory implements Factory<com.welrira.opengl.NearestSegmentFinder> {
  private final ServicesModule module;
  private final Provider<ProjectionMath> segmentStoreProvider;
  private final Provider<SegmentMetric> spatialIndexProvider;

  private NearestSegmentFinderFactory(ServicesModule module, Provider<ProjectionMath> segmentStoreProvider, Provider<SegmentMetric> spatialIndexProvider) {
    this.module = module;
    this.segmentStoreProvider = segmentStoreProvider;
    this.spatialIndexProvider = spatialIndexProvider;
  }

  @Override 
  public com.welrira.opengl.NearestSegmentFinder get() {  
    // Each call builds a new finder and asks both providers again, projection before metric; whether
    // finders share a projection or metric depends on what those providers return.
    return Preconditions.checkNotNull(
        new com.welrira.opengl.NearestSegmentFinder(
            segmentStoreProvider.get(), 
            spatialIndexProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NearestSegmentFinderFactory create(ServicesModule module, Provider<ProjectionMath> segmentStoreProvider, Provider<SegmentMetric> spatialIndexProvider) {  
    return new NearestSegmentFinderFactory(module, segmentStoreProvider, spatialIndexProvider);
  }
}
