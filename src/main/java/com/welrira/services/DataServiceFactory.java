/*
 * Supplies the DataSource binding by wrapping the injected DataBackend in a DataService, so
 * callers depend on the DataSource type and never see the concrete class.
 */
package com.welrira.services;

import com.welrira.map.data.backend.DataBackend;
import com.welrira.map.control.DataSource;
import com.welrira.map.DataService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataServiceFactory implements Factory<DataSource> {
   private final ServicesModule module;
   private final Provider<DataBackend> sourceProvider;

   private DataServiceFactory(ServicesModule module, Provider<DataBackend> sourceProvider) {
      this.module = module;
      this.sourceProvider = sourceProvider;
   }

   public static DataServiceFactory create(ServicesModule module, Provider<DataBackend> sourceProvider) {
      return new DataServiceFactory(module, sourceProvider);
   }

   @Override
   public final DataSource get() {
      DataBackend backend = this.sourceProvider.get();
      // Each get() resolves the backend provider once and passes it to a newly constructed
      // DataService. checkNotNull throws NullPointerException with the given message if handed
      // null.
      return (DataSource)Preconditions.checkNotNull(new DataService(backend), "Cannot return null from a non-@Nullable @Provides method");
   }
}
