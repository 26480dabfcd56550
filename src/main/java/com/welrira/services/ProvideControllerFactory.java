/*
 * Assembles the map screen's UI MapController on each request from fifteen of the providers handed
 * to create(). Building the factory only stores providers; get() does all the object creation,
 * asking each of those fifteen once and passing the results by position to the MapController
 * constructor. Whether the controller shares its MapManager, AdManager or LocationService with
 * other objects rests on what those providers return. The result is the ui.controller
 * MapController, a different type from the map.control MapController that ProvideMapManagerFactory
 * injects, even though this factory also takes a MapManager.
 */
package com.welrira.services;

import android.content.Context;
import android.content.res.Resources;

import com.welrira.map.control.CoordinateCodec;
import com.welrira.map.control.DataSession;
import com.welrira.services.core.AdManager;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.ServiceCallbacks;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.navigation.RouteManager;
import com.welrira.audio.AudioController;
import com.welrira.light.LightManagerBase;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.RouteStateTracker;
import com.welrira.ui.controller.ActualPositionTracker;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.MapController;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.glmap.MapViewHolder;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.TurnPanelModel;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.NavigatorListener;
import com.welrira.ui.navigator.tap.TapListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.MapListenerProxy;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the map screen's MapController. It holds thirty-two providers,
 * one per constructor argument, and keeps no built controller. Every get() call therefore yields a
 * new instance and calls every provider again.
 */
public final class ProvideControllerFactory implements Factory<MapController> {
    private final ServicesModule module;
    private final Provider<JobRunner> utilsProvider;
    /**
     * Supplies MapController argument 1, with resourcesProvider next as argument 2. Both are asked
     * again on every get(), so the controller gets whatever Context and Resources they return at
     * that moment.
     */
    private final Provider<Context> contextProvider;
    private final Provider<Resources> resourcesProvider;
    private final Provider<DefaultRegistry> settingsProvider;
    /**
     * Yields the AdManager passed as argument 3, the same type ProvideAdManagerFactory supplies by
     * handing through a SessionService.
     */
    private final Provider<AdManager> coreProvider;
    /**
     * Gives the DrawableFactory for argument 4. navigationProvider, two fields below, gives the
     * RouteManager for argument 5.
     */
    private final Provider<DrawableFactory> uiConfigProvider;
    private final Provider<DataSession> userProvider;
    private final Provider<RouteManager> navigationProvider;
    /**
     * Gives the MapManager for argument 6. If this provider is ProvideMapManagerFactory, every
     * get() here also runs a full MapManager build that asks fifteen more providers.
     */
    private final Provider<MapManager> mapManagerProvider;
    /**
     * Gives the MapWorker for argument 7. ProvideMapManagerFactory and
     * ProvideTileDownloaderFactory also take a MapWorker provider, so whether all three share one
     * worker rests on that binding.
     */
    private final Provider<MapWorker> mapWorkerProvider;
    private final Provider<RouteStateTracker> uiEventsProvider;
    private final Provider<TurnPanelModel> viewModelProvider;
    /**
     * Gives the MapViewHolder for argument 8, and modelAdapterProvider below it gives the
     * ZoomController for argument 9.
     */
    private final Provider<MapViewHolder> uiPanelProvider;
    private final Provider<ZoomController> modelAdapterProvider;
    private final Provider<ErrorModel> listModelProvider;
    private final Provider<MapState> bookmarkModelProvider;
    /**
     * Gives the CompassModel for argument 10.
     */
    private final Provider<CompassModel> optionsModelProvider;
    private final Provider<SelectedPointModel> settingsModelProvider;
    /**
     * Despite its name, this provider yields a RouteInfoFormatter, which get() passes as the
     * fifteenth and last MapController argument.
     */
    private final Provider<RouteInfoFormatter> mapControllerProvider;
    private final Provider<LiveTracker> locationModelProvider;
    /**
     * LocationUpdateController, as built in ProvideLocationUpdateControllerFactory, also takes a MapManager
     * and a LiveTracker. Whether those match the ones from mapManagerProvider and
     * locationModelProvider depends on whether the providers return shared instances.
     */
    private final Provider<LocationUpdateController> locationProvider;
    /**
     * Gives the VisibilityModel for argument 11, followed by controllerHolderProvider's
     * InactivityHider as argument 12.
     */
    private final Provider<VisibilityModel> routeModelProvider;
    private final Provider<InactivityHider> controllerHolderProvider;
    private final Provider<NavigatorListener> navigatorModelProvider;
    private final Provider<TapListener> navigatorUiProvider;
    private final Provider<MapListenerProxy> utilsManagerProvider;
    private final Provider<ServiceCallbacks> adapterProvider;
    /**
     * Gives the LocationService for argument 13.
     */
    private final Provider<LocationService> serviceProvider;
    private final Provider<AudioController> audioProvider;
    private final Provider<LightManagerBase> lightProvider;
    /**
     * Gives the ActualPositionTracker for argument 14, so it is asked just before
     * mapControllerProvider.
     */
    private final Provider<ActualPositionTracker> aiControllerProvider;
    private final Provider<CoordinateCodec> codecProvider;

    /**
     * Private, so create() is the only way to obtain this factory. Storing the providers here
     * calls none of them and builds no dependency.
     */
    private ProvideControllerFactory(ServicesModule module, Provider<JobRunner> utilsProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<DefaultRegistry> settingsProvider, Provider<AdManager> coreProvider, Provider<DrawableFactory> uiConfigProvider, Provider<DataSession> userProvider, Provider<RouteManager> navigationProvider, Provider<MapManager> mapManagerProvider, Provider<MapWorker> mapWorkerProvider, Provider<RouteStateTracker> uiEventsProvider, Provider<TurnPanelModel> viewModelProvider, Provider<MapViewHolder> uiPanelProvider, Provider<ZoomController> modelAdapterProvider, Provider<ErrorModel> listModelProvider, Provider<MapState> bookmarkModelProvider, Provider<CompassModel> optionsModelProvider, Provider<SelectedPointModel> settingsModelProvider, Provider<RouteInfoFormatter> mapControllerProvider, Provider<LiveTracker> locationModelProvider, Provider<LocationUpdateController> locationProvider, Provider<VisibilityModel> routeModelProvider, Provider<InactivityHider> controllerHolderProvider, Provider<NavigatorListener> navigatorModelProvider, Provider<TapListener> navigatorUiProvider, Provider<MapListenerProxy> utilsManagerProvider, Provider<ServiceCallbacks> adapterProvider, Provider<LocationService> serviceProvider, Provider<AudioController> audioProvider, Provider<LightManagerBase> lightProvider, Provider<ActualPositionTracker> aiControllerProvider, Provider<CoordinateCodec> codecProvider) {
        this.module = module;
        this.utilsProvider = utilsProvider;
        this.contextProvider = contextProvider;
        this.resourcesProvider = resourcesProvider;
        this.settingsProvider = settingsProvider;
        this.coreProvider = coreProvider;
        this.uiConfigProvider = uiConfigProvider;
        this.userProvider = userProvider;
        this.navigationProvider = navigationProvider;
        this.mapManagerProvider = mapManagerProvider;
        this.mapWorkerProvider = mapWorkerProvider;
        this.uiEventsProvider = uiEventsProvider;
        this.viewModelProvider = viewModelProvider;
        this.uiPanelProvider = uiPanelProvider;
        this.modelAdapterProvider = modelAdapterProvider;
        this.listModelProvider = listModelProvider;
        this.bookmarkModelProvider = bookmarkModelProvider;
        this.optionsModelProvider = optionsModelProvider;
        this.settingsModelProvider = settingsModelProvider;
        this.mapControllerProvider = mapControllerProvider;
        this.locationModelProvider = locationModelProvider;
        this.locationProvider = locationProvider;
        this.routeModelProvider = routeModelProvider;
        this.controllerHolderProvider = controllerHolderProvider;
        this.navigatorModelProvider = navigatorModelProvider;
        this.navigatorUiProvider = navigatorUiProvider;
        this.utilsManagerProvider = utilsManagerProvider;
        this.adapterProvider = adapterProvider;
        this.serviceProvider = serviceProvider;
        this.audioProvider = audioProvider;
        this.lightProvider = lightProvider;
        this.aiControllerProvider = aiControllerProvider;
        this.codecProvider = codecProvider;
    }

    /**
     * Evaluation follows the MapController argument order, not the field order:
     * mapControllerProvider, declared well before aiControllerProvider, is asked last. For
     * example, if serviceProvider (argument 13) throws, the twelve providers before it have
     * already been asked, and any objects they built are dropped. aiControllerProvider and
     * mapControllerProvider are then never reached. Callers that need one controller across
     * screens must keep the first one they get.
     */
    @Override
    public MapController get() {
        // Java evaluates the arguments left to right, so the fourteen providers the controller
        // takes run in constructor-parameter order, from contextProvider to aiControllerProvider;
        // the others are not called. If any provider
        // throws, the rest are never called and no controller exists. The null check never fires,
        // because a constructor expression cannot yield null.
        return Preconditions.checkNotNull(
                new MapController(contextProvider.get(), resourcesProvider.get(), coreProvider.get(), uiConfigProvider.get(), navigationProvider.get(), mapManagerProvider.get(), mapWorkerProvider.get(), uiPanelProvider.get(), modelAdapterProvider.get(), optionsModelProvider.get(), routeModelProvider.get(), controllerHolderProvider.get(), serviceProvider.get(), aiControllerProvider.get(), mapControllerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The parameter list here, in the private constructor and in the MapController call must
     * stay in step. Every provider type appears only once in this class, so a swapped argument in
     * the forwarding call fails to compile rather than mixing up dependencies.
     */
    public static ProvideControllerFactory create(ServicesModule module, Provider<JobRunner> utilsProvider, Provider<Context> contextProvider, Provider<Resources> resourcesProvider, Provider<DefaultRegistry> settingsProvider, Provider<AdManager> coreProvider, Provider<DrawableFactory> uiConfigProvider, Provider<DataSession> userProvider, Provider<RouteManager> navigationProvider, Provider<MapManager> mapManagerProvider, Provider<MapWorker> mapWorkerProvider, Provider<RouteStateTracker> uiEventsProvider, Provider<TurnPanelModel> viewModelProvider, Provider<MapViewHolder> uiPanelProvider, Provider<ZoomController> modelAdapterProvider, Provider<ErrorModel> listModelProvider, Provider<MapState> bookmarkModelProvider, Provider<CompassModel> optionsModelProvider, Provider<SelectedPointModel> settingsModelProvider, Provider<RouteInfoFormatter> mapControllerProvider, Provider<LiveTracker> locationModelProvider, Provider<LocationUpdateController> locationProvider, Provider<VisibilityModel> routeModelProvider, Provider<InactivityHider> controllerHolderProvider, Provider<NavigatorListener> navigatorModelProvider, Provider<TapListener> navigatorUiProvider, Provider<MapListenerProxy> utilsManagerProvider, Provider<ServiceCallbacks> adapterProvider, Provider<LocationService> serviceProvider, Provider<AudioController> audioProvider, Provider<LightManagerBase> lightProvider, Provider<ActualPositionTracker> aiControllerProvider, Provider<CoordinateCodec> codecProvider) {
        // Each call returns a new factory around the given providers, and no provider is called or
        // null-checked here. A null provider that get() reads shows up only on the first get(), as
        // a NullPointerException from the call on it.
        return new ProvideControllerFactory(module, utilsProvider, contextProvider, resourcesProvider, settingsProvider, coreProvider, uiConfigProvider, userProvider, navigationProvider, mapManagerProvider, mapWorkerProvider, uiEventsProvider, viewModelProvider, uiPanelProvider, modelAdapterProvider, listModelProvider, bookmarkModelProvider, optionsModelProvider, settingsModelProvider, mapControllerProvider, locationModelProvider, locationProvider, routeModelProvider, controllerHolderProvider, navigatorModelProvider, navigatorUiProvider, utilsManagerProvider, adapterProvider, serviceProvider, audioProvider, lightProvider, aiControllerProvider, codecProvider);
    }
}
