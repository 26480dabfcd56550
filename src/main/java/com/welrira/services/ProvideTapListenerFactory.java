/*
 * Supplies the TapListener interface as a RouteTapSwitcher built from a MapManager, a
 * NearestSegmentFinder and a RouteListener. The factory stores the three providers at creation and
 * calls them only when get() runs. Each call returns a new switcher.
 */
package com.welrira.services;

import com.welrira.opengl.NearestSegmentFinder;
import com.welrira.services.map.MapManager;
import com.welrira.ui.navigator.RouteTapSwitcher;
import com.welrira.ui.navigator.listener.RouteListener;
import com.welrira.ui.navigator.tap.TapListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTapListenerFactory implements Factory<TapListener> {
    private final ServicesModule module;
    private final Provider<MapManager> mapManagerProvider;
    private final Provider<NearestSegmentFinder> segmentFinderProvider;
    /**
     * Holds a provider of RouteListener; the field name does not change the type it supplies.
     */
    private final Provider<RouteListener> routeSelectionHandlerProvider;

    private ProvideTapListenerFactory(ServicesModule ServicesModule, Provider<MapManager> mapManagerProvider,
        Provider<NearestSegmentFinder> segmentFinderProvider, Provider<RouteListener> routeSelectionHandlerProvider) {
        this.module = ServicesModule;
        this.mapManagerProvider = mapManagerProvider;
        this.segmentFinderProvider = segmentFinderProvider;
        this.routeSelectionHandlerProvider = routeSelectionHandlerProvider;
    }

    /**
     * Forwards the three providers unchanged to the private constructor; keeping the parameter
     * order the same in both places keeps each field bound to the right provider.
     */
    public static ProvideTapListenerFactory create(ServicesModule ServicesModule, Provider<MapManager> mapManagerProvider,
        Provider<NearestSegmentFinder> segmentFinderProvider, Provider<RouteListener> routeSelectionHandlerProvider) {
        return new ProvideTapListenerFactory(ServicesModule, mapManagerProvider, segmentFinderProvider, routeSelectionHandlerProvider);
    }

    @Override
    public final TapListener get() {
        // The providers run left to right, MapManager, NearestSegmentFinder, then RouteListener.
        // The result is returned under the TapListener interface.
        return (TapListener) Preconditions
            .checkNotNull(new RouteTapSwitcher(this.mapManagerProvider.get(),
                this.segmentFinderProvider.get(), this.routeSelectionHandlerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
