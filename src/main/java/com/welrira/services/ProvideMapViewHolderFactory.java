/*
 * Wires together the map screen's presenter from many inputs: Android context, settings registry,
 * drawable and icon helpers, ad and day-night managers, UI models for errors, zoom, compass,
 * selection and visibility, crash reporting, the GL surface renderer, camera and viewport size.
 * The private constructor and create() hold the providers. get() pulls one value from each and
 * passes them into GlMapPresenter. The provider order must match across the fields, the
 * constructor, create() and the get() call, because the presenter receives its inputs purely by
 * position.
 */
package com.welrira.services;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.welrira.crash.CrashReporter;
import com.welrira.map.control.MapPreferences;
import com.welrira.map.control.MapStateStore;
import com.welrira.map.control.SurfaceStore;
import com.welrira.map.control.ViewTracker;
import com.welrira.map.control.ZoomSource;
import com.welrira.opengl.Camera;
import com.welrira.services.core.AdManager;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.map.MapHost;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.IconResolver;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.glmap.GlMapPresenter;
import com.welrira.ui.glmap.MapLocationModel;
import com.welrira.ui.glmap.MapViewHolder;
import com.welrira.ui.glmap.WorkIndicatorFactory;
import com.welrira.ui.layout.metrics.ViewportSize;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.tap.TapListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a GlMapPresenter from 27 providers and returns it as a MapViewHolder. Every get()
 * resolves all of them again and constructs a new presenter; the factory keeps no reference to
 * what it built.
 */
public final class ProvideMapViewHolderFactory implements Factory {
    private final ServicesModule module;
    /**
     * The Android Context is the presenter's first argument.
     */
    private final Provider<Context> contextProvider;
    /**
     * The concrete DefaultRegistry from the settings package is passed second, as a class rather
     * than an interface.
     */
    private final Provider<DefaultRegistry> registryProvider;
    /**
     * DrawableFactory goes third and IconResolver fifth.
     */
    private final Provider<DrawableFactory> drawableFactoryProvider;
    /**
     * Supplies AdManager, while coreServiceProvider further down supplies DayNightTimeManager. They are
     * distinct bindings passed at different argument positions.
     */
    private final Provider<AdManager> coreProvider;
    private final Provider<IconResolver> iconResolverProvider;
    /**
     * Supplies the MapHost handed to the presenter in sixth position.
     */
    private final Provider<MapHost> workerProvider;
    /**
     * ErrorModel goes seventh. ProvideErrorModelFactory produces this type and builds a new model
     * on every call.
     */
    private final Provider<ErrorModel> errorModelProvider;
    /**
     * ZoomController goes eighth. The separate ZoomSource binding goes twenty-first.
     */
    private final Provider<ZoomController> zoomControllerProvider;
    /**
     * MapState is passed ninth. MapPreferences (stateProvider, twentieth) and MapStateStore
     * (modelProvider, twenty-fourth) are different bindings at different positions.
     */
    private final Provider<MapState> mapStateProvider;
    /**
     * CompassModel goes tenth.
     */
    private final Provider<CompassModel> compassModelProvider;
    /**
     * Yields a SelectedPointModel, passed eleventh, immediately before the RouteInfoFormatter from
     * formatterProvider.
     */
    private final Provider<SelectedPointModel> routeInfoProvider;
    private final Provider<RouteInfoFormatter> formatterProvider;
    /**
     * Yields a MapLocationModel, passed thirteenth to the presenter.
     */
    private final Provider<MapLocationModel> overlayProvider;
    /**
     * Yields a WorkIndicatorFactory, passed fourteenth. The TapListener binding comes separately,
     * from tapListenerProvider in seventeenth place.
     */
    private final Provider<WorkIndicatorFactory> tapHandlerProvider;
    /**
     * VisibilityModel goes fifteenth and InactivityHider sixteenth.
     */
    private final Provider<VisibilityModel> visibilityProvider;
    private final Provider<InactivityHider> inactivityProvider;
    private final Provider<TapListener> tapListenerProvider;
    /**
     * CrashReporter goes eighteenth, just before the GL renderer.
     */
    private final Provider<CrashReporter> crashProvider;
    /**
     * Android's GLSurfaceView.Renderer is passed nineteenth. It is bound by that platform
     * interface type, so any implementation mapped to it is accepted here.
     */
    private final Provider<GLSurfaceView.Renderer> rendererProvider;
    private final Provider<MapPreferences> stateProvider;
    private final Provider<ZoomSource> zoomSourceProvider;
    /**
     * Camera goes twenty-second. NavigationSessionFactory also takes a Camera provider, so whether
     * both receive one instance depends on the Camera binding, not on these factories.
     */
    private final Provider<Camera> cameraProvider;
    /**
     * DayNightTimeManager is passed twenty-third.
     */
    private final Provider<DayNightTimeManager> coreServiceProvider;
    private final Provider<MapStateStore> modelProvider;
    /**
     * sourceProvider yields a SurfaceStore (twenty-fifth), layerProvider a ViewTracker
     * (twenty-sixth) and listenerProvider a ViewportSize, the final argument.
     */
    private final Provider<SurfaceStore> sourceProvider;
    private final Provider<ViewTracker> layerProvider;
    private final Provider<ViewportSize> listenerProvider;

    /**
     * The constructor is reachable only through create(). The assignments are plain copies without
     * null checks, so a null provider passes silently here and fails only when get() calls it.
     */
    private ProvideMapViewHolderFactory(ServicesModule module, Provider<Context> contextProvider, 
                               Provider<DefaultRegistry> registryProvider, 
                               Provider<DrawableFactory> drawableFactoryProvider, 
                               Provider<AdManager> coreProvider, 
                               Provider<IconResolver> iconResolverProvider, 
                               Provider<MapHost> workerProvider, 
                               Provider<ErrorModel> errorModelProvider, 
                               Provider<ZoomController> zoomControllerProvider, 
                               Provider<MapState> mapStateProvider, 
                               Provider<CompassModel> compassModelProvider, 
                               Provider<SelectedPointModel> routeInfoProvider, 
                               Provider<RouteInfoFormatter> formatterProvider, 
                               Provider<MapLocationModel> overlayProvider, 
                               Provider<WorkIndicatorFactory> tapHandlerProvider, 
                               Provider<VisibilityModel> visibilityProvider, 
                               Provider<InactivityHider> inactivityProvider, 
                               Provider<TapListener> tapListenerProvider, 
                               Provider<CrashReporter> crashProvider, 
                               Provider<GLSurfaceView.Renderer> rendererProvider, 
                               Provider<MapPreferences> stateProvider, 
                               Provider<ZoomSource> zoomSourceProvider, 
                               Provider<Camera> cameraProvider, 
                               Provider<DayNightTimeManager> coreServiceProvider, 
                               Provider<MapStateStore> modelProvider, 
                               Provider<SurfaceStore> sourceProvider, 
                               Provider<ViewTracker> layerProvider, 
                               Provider<ViewportSize> listenerProvider) {
        // The constructor only assigns fields. Nothing is resolved until get(), so constructing
        // the factory never triggers any provider.
        this.module = module;
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
        this.drawableFactoryProvider = drawableFactoryProvider;
        this.coreProvider = coreProvider;
        this.iconResolverProvider = iconResolverProvider;
        this.workerProvider = workerProvider;
        this.errorModelProvider = errorModelProvider;
        this.zoomControllerProvider = zoomControllerProvider;
        this.mapStateProvider = mapStateProvider;
        this.compassModelProvider = compassModelProvider;
        this.routeInfoProvider = routeInfoProvider;
        this.formatterProvider = formatterProvider;
        this.overlayProvider = overlayProvider;
        this.tapHandlerProvider = tapHandlerProvider;
        this.visibilityProvider = visibilityProvider;
        this.inactivityProvider = inactivityProvider;
        this.tapListenerProvider = tapListenerProvider;
        this.crashProvider = crashProvider;
        this.rendererProvider = rendererProvider;
        this.stateProvider = stateProvider;
        this.zoomSourceProvider = zoomSourceProvider;
        this.cameraProvider = cameraProvider;
        this.coreServiceProvider = coreServiceProvider;
        this.modelProvider = modelProvider;
        this.sourceProvider = sourceProvider;
        this.layerProvider = layerProvider;
        this.listenerProvider = listenerProvider;
    }

    /**
     * Every Provider parameter has a different type argument, so swapping two in a call to
     * create() is a compile error. Inside get(), by contrast, the argument order is checked only
     * against GlMapPresenter's parameter types.
     */
    public static ProvideMapViewHolderFactory create(ServicesModule module, Provider<Context> contextProvider, 
                                            Provider<DefaultRegistry> registryProvider, 
                                            Provider<DrawableFactory> drawableFactoryProvider, 
                                            Provider<AdManager> coreProvider, 
                                            Provider<IconResolver> iconResolverProvider, 
                                            Provider<MapHost> workerProvider, 
                                            Provider<ErrorModel> errorModelProvider, 
                                            Provider<ZoomController> zoomControllerProvider, 
                                            Provider<MapState> mapStateProvider, 
                                            Provider<CompassModel> compassModelProvider, 
                                            Provider<SelectedPointModel> routeInfoProvider, 
                                            Provider<RouteInfoFormatter> formatterProvider, 
                                            Provider<MapLocationModel> overlayProvider, 
                                            Provider<WorkIndicatorFactory> tapHandlerProvider, 
                                            Provider<VisibilityModel> visibilityProvider, 
                                            Provider<InactivityHider> inactivityProvider, 
                                            Provider<TapListener> tapListenerProvider, 
                                            Provider<CrashReporter> crashProvider, 
                                            Provider<GLSurfaceView.Renderer> rendererProvider, 
                                            Provider<MapPreferences> stateProvider, 
                                            Provider<ZoomSource> zoomSourceProvider, 
                                            Provider<Camera> cameraProvider, 
                                            Provider<DayNightTimeManager> coreServiceProvider, 
                                            Provider<MapStateStore> modelProvider, 
                                            Provider<SurfaceStore> sourceProvider, 
                                            Provider<ViewTracker> layerProvider, 
                                            Provider<ViewportSize> listenerProvider) {
        // create() adds nothing beyond the constructor. Every call returns a new factory holding
        // exactly the providers passed in.
        return new ProvideMapViewHolderFactory(module, contextProvider, registryProvider, drawableFactoryProvider, coreProvider, iconResolverProvider, workerProvider, errorModelProvider, zoomControllerProvider, mapStateProvider, compassModelProvider, routeInfoProvider, formatterProvider, overlayProvider, tapHandlerProvider, visibilityProvider, inactivityProvider, tapListenerProvider, crashProvider, rendererProvider, stateProvider, zoomSourceProvider, cameraProvider, coreServiceProvider, modelProvider, sourceProvider, layerProvider, listenerProvider);
    }

    /**
     * The twenty-seven get() calls run left to right, context first and viewport size last. If one
     * throws, the rest are skipped and no presenter is built. A provider that returns null is
     * passed on to the presenter unchanged, since the check applies only to the finished
     * presenter.
     */
    @Override public final Object get() {
        // The value comes from new, so the null check never fails here. Callers still receive
        // Object and must cast it to MapViewHolder.
        return (MapViewHolder) Preconditions.checkNotNull(
                new GlMapPresenter(contextProvider.get(), registryProvider.get(), drawableFactoryProvider.get(), coreProvider.get(), iconResolverProvider.get(), workerProvider.get(), errorModelProvider.get(), zoomControllerProvider.get(), mapStateProvider.get(), compassModelProvider.get(), routeInfoProvider.get(), formatterProvider.get(), overlayProvider.get(), tapHandlerProvider.get(), visibilityProvider.get(), inactivityProvider.get(), tapListenerProvider.get(), crashProvider.get(), rendererProvider.get(), stateProvider.get(), zoomSourceProvider.get(), cameraProvider.get(), coreServiceProvider.get(), modelProvider.get(), sourceProvider.get(), layerProvider.get(), listenerProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
