/*
 * Dagger factory that creates no object: it returns the NavigatorHandler from its provider, typed
 * as a RouteSelectionHandler.
 */
package com.welrira.services;

import com.welrira.ui.navigator.api.NavigatorHandler;
import com.welrira.ui.navigator.api.RouteSelectionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRouteSelectionHandlerFactory implements Factory {
   private final Provider<NavigatorHandler> handlerProvider;
   private final ServicesModule module;

   private ProvideRouteSelectionHandlerFactory(ServicesModule module, Provider<NavigatorHandler> handlerProvider) {
      this.module = module;
      this.handlerProvider = handlerProvider;
   }

   public static ProvideRouteSelectionHandlerFactory create(ServicesModule module, Provider<NavigatorHandler> handlerProvider) {
      return new ProvideRouteSelectionHandlerFactory(module, handlerProvider);
   }

   @Override
   public final Object get() {
      // The route selection handler and the navigator handler are therefore the same object
      // whenever the provider returns a shared instance. A null from the provider triggers
      // NullPointerException with this message.
      return (RouteSelectionHandler)Preconditions.checkNotNull(this.handlerProvider.get(), "Cannot return null from a non-@Nullable @Provides method");
   }
}
