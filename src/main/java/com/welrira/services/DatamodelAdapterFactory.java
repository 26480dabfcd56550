/*
 * Supplies DatamodelAdapter for Dagger: each get() asks the CompactMapCache provider for its
 * current instance and wraps it in a new adapter, so adapters share one cache only if that binding
 * returns a shared instance. create() is the public way to build the factory.
 */
package com.welrira.services;

import com.welrira.datamodel.adapter.impl.DatamodelAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatamodelAdapterFactory implements Factory<DatamodelAdapter> {
  private final ServicesModule module;

  private final Provider<CompactMapCache> dataProvider;

  private DatamodelAdapterFactory(
      ServicesModule module, Provider<CompactMapCache> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public DatamodelAdapter get() {
    CompactMapCache data = dataProvider.get();
    return Preconditions.checkNotNull(
        new DatamodelAdapter(data), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatamodelAdapterFactory create(
      ServicesModule module, Provider<CompactMapCache> dataProvider) {
    return new DatamodelAdapterFactory(module, dataProvider);
  }
}
