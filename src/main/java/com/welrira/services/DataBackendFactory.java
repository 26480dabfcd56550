/*
 * Supplies the DataBackend as a fresh DefaultDataBackend built with no inputs; create stores the
 * module, and get does the building.
 */
package com.welrira.services;

import com.welrira.map.data.DefaultDataBackend;
import com.welrira.map.data.source.DataBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataBackendFactory implements Factory<DataBackend> {
  private final ServicesModule module;

  private DataBackendFactory(ServicesModule module) {
    this.module = module;
  }

  @Override 
  public DataBackend get() {  
    // Each call returns a new DefaultDataBackend, so callers share one only if the wiring caches
    // the result.
    return Preconditions.checkNotNull(
        new DefaultDataBackend(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataBackendFactory create(ServicesModule module) {  
    return new DataBackendFactory(module);
  }
}
