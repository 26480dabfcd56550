package com.welrira.services;

import com.welrira.opengl.geometry.SegmentStore;
import com.welrira.opengl.geometry.SpatialIndex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a NearestSegmentFinder built from the SegmentStore and SpatialIndex that the two
 * providers yield.
 */
public final class NearestSegmentFinderFactory implements Factory<com.welrira.opengl.NearestSegmentFinder> {
  private final ServicesModule module;
  private final Provider<SegmentStore> segmentStoreProvider;
  private final Provider<SpatialIndex> spatialIndexProvider;

  private NearestSegmentFinderFactory(ServicesModule module, Provider<SegmentStore> segmentStoreProvider, Provider<SpatialIndex> spatialIndexProvider) {
    this.module = module;
    this.segmentStoreProvider = segmentStoreProvider;
    this.spatialIndexProvider = spatialIndexProvider;
  }

  @Override 
  public com.welrira.opengl.NearestSegmentFinder get() {  
    // Each call builds a new finder and asks both providers again, store before index; whether
    // finders share a store or index depends on what those providers return.
    return Preconditions.checkNotNull(
        new com.welrira.opengl.NearestSegmentFinder(
            segmentStoreProvider.get(), 
            spatialIndexProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NearestSegmentFinderFactory create(ServicesModule module, Provider<SegmentStore> segmentStoreProvider, Provider<SpatialIndex> spatialIndexProvider) {  
    return new NearestSegmentFinderFactory(module, segmentStoreProvider, spatialIndexProvider);
  }
}
