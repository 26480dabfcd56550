package com.welrira.services;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.welrira.crash.CrashHandler;
import com.welrira.map.control.MapLayer;
import com.welrira.map.control.MapModel;
import com.welrira.map.control.MapSource;
import com.welrira.map.control.SessionState;
import com.welrira.map.control.ZoomSource;
import com.welrira.opengl.Camera;
import com.welrira.services.core.CoreService;
import com.welrira.services.core.CoreState;
import com.welrira.services.map.MapTaskRunner;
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
import com.welrira.ui.model.RouteInfoModel2;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.gestures.TapListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a GlMapPresenter from 27 providers and returns it as a MapViewHolder. Every get()
 * resolves all of them again and constructs a new presenter; the factory keeps no reference to
 * what it built.
 */
public final class UiPresenterFactory implements Factory {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;
    private final Provider<DefaultRegistry> registryProvider;
    private final Provider<DrawableFactory> drawableFactoryProvider;
    /**
     * Supplies CoreState, while coreServiceProvider further down supplies CoreService. They are
     * distinct bindings passed at different argument positions.
     */
    private final Provider<CoreState> coreProvider;
    private final Provider<IconResolver> iconResolverProvider;
    /**
     * Supplies the MapTaskRunner handed to the presenter in sixth position.
     */
    private final Provider<MapTaskRunner> workerProvider;
    private final Provider<ErrorModel> errorModelProvider;
    private final Provider<ZoomController> zoomControllerProvider;
    private final Provider<MapState> mapStateProvider;
    private final Provider<CompassModel> compassModelProvider;
    private final Provider<RouteInfoModel2> routeInfoProvider;
    private final Provider<RouteInfoFormatter> formatterProvider;
    private final Provider<MapLocationModel> overlayProvider;
    private final Provider<WorkIndicatorFactory> tapHandlerProvider;
    private final Provider<VisibilityModel> visibilityProvider;
    private final Provider<InactivityHider> inactivityProvider;
    private final Provider<TapListener> tapListenerProvider;
    private final Provider<CrashHandler> crashProvider;
    /**
     * The GLSurfaceView renderer interface from Android. The presenter receives whichever
     * implementation is bound to it.
     */
    private final Provider<GLSurfaceView.Renderer> rendererProvider;
    private final Provider<SessionState> stateProvider;
    private final Provider<ZoomSource> zoomSourceProvider;
    private final Provider<Camera> cameraProvider;
    private final Provider<CoreService> coreServiceProvider;
    private final Provider<MapModel> modelProvider;
    private final Provider<MapSource> sourceProvider;
    private final Provider<MapLayer> layerProvider;
    private final Provider<ViewportSize> listenerProvider;

    /**
     * Parameters are stored in declaration order with no checks. A null provider only shows up as
     * a NullPointerException in get().
     */
    private UiPresenterFactory(ServicesModule module, Provider<Context> contextProvider, 
                               Provider<DefaultRegistry> registryProvider, 
                               Provider<DrawableFactory> drawableFactoryProvider, 
                               Provider<CoreState> coreProvider, 
                               Provider<IconResolver> iconResolverProvider, 
                               Provider<MapTaskRunner> workerProvider, 
                               Provider<ErrorModel> errorModelProvider, 
                               Provider<ZoomController> zoomControllerProvider, 
                               Provider<MapState> mapStateProvider, 
                               Provider<CompassModel> compassModelProvider, 
                               Provider<RouteInfoModel2> routeInfoProvider, 
                               Provider<RouteInfoFormatter> formatterProvider, 
                               Provider<MapLocationModel> overlayProvider, 
                               Provider<WorkIndicatorFactory> tapHandlerProvider, 
                               Provider<VisibilityModel> visibilityProvider, 
                               Provider<InactivityHider> inactivityProvider, 
                               Provider<TapListener> tapListenerProvider, 
                               Provider<CrashHandler> crashProvider, 
                               Provider<GLSurfaceView.Renderer> rendererProvider, 
                               Provider<SessionState> stateProvider, 
                               Provider<ZoomSource> zoomSourceProvider, 
                               Provider<Camera> cameraProvider, 
                               Provider<CoreService> coreServiceProvider, 
                               Provider<MapModel> modelProvider, 
                               Provider<MapSource> sourceProvider, 
                               Provider<MapLayer> layerProvider, 
                               Provider<ViewportSize> listenerProvider) {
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
     * The only entry point, since the constructor is private. Every provider type here is
     * distinct, so swapping two arguments fails to compile unless one type is assignable to the
     * other.
     */
    public static UiPresenterFactory create(ServicesModule module, Provider<Context> contextProvider, 
                                            Provider<DefaultRegistry> registryProvider, 
                                            Provider<DrawableFactory> drawableFactoryProvider, 
                                            Provider<CoreState> coreProvider, 
                                            Provider<IconResolver> iconResolverProvider, 
                                            Provider<MapTaskRunner> workerProvider, 
                                            Provider<ErrorModel> errorModelProvider, 
                                            Provider<ZoomController> zoomControllerProvider, 
                                            Provider<MapState> mapStateProvider, 
                                            Provider<CompassModel> compassModelProvider, 
                                            Provider<RouteInfoModel2> routeInfoProvider, 
                                            Provider<RouteInfoFormatter> formatterProvider, 
                                            Provider<MapLocationModel> overlayProvider, 
                                            Provider<WorkIndicatorFactory> tapHandlerProvider, 
                                            Provider<VisibilityModel> visibilityProvider, 
                                            Provider<InactivityHider> inactivityProvider, 
                                            Provider<TapListener> tapListenerProvider, 
                                            Provider<CrashHandler> crashProvider, 
                                            Provider<GLSurfaceView.Renderer> rendererProvider, 
                                            Provider<SessionState> stateProvider, 
                                            Provider<ZoomSource> zoomSourceProvider, 
                                            Provider<Camera> cameraProvider, 
                                            Provider<CoreService> coreServiceProvider, 
                                            Provider<MapModel> modelProvider, 
                                            Provider<MapSource> sourceProvider, 
                                            Provider<MapLayer> layerProvider, 
                                            Provider<ViewportSize> listenerProvider) {
        return new UiPresenterFactory(module, contextProvider, registryProvider, drawableFactoryProvider, coreProvider, iconResolverProvider, workerProvider, errorModelProvider, zoomControllerProvider, mapStateProvider, compassModelProvider, routeInfoProvider, formatterProvider, overlayProvider, tapHandlerProvider, visibilityProvider, inactivityProvider, tapListenerProvider, crashProvider, rendererProvider, stateProvider, zoomSourceProvider, cameraProvider, coreServiceProvider, modelProvider, sourceProvider, layerProvider, listenerProvider);
    }

    /**
     * Arguments are evaluated left to right, so providers run in exactly this order, from context
     * to map listener. Reordering them changes the order in which dependencies are created. A
     * provider that throws aborts the build, and no presenter is returned.
     */
    @Override public final Object get() {
        // The value comes from new, so the null check never fails here. Callers still receive
        // Object and must cast it to MapViewHolder.
        return (MapViewHolder) Preconditions.checkNotNull(
                new GlMapPresenter(contextProvider.get(), registryProvider.get(), drawableFactoryProvider.get(), coreProvider.get(), iconResolverProvider.get(), workerProvider.get(), errorModelProvider.get(), zoomControllerProvider.get(), mapStateProvider.get(), compassModelProvider.get(), routeInfoProvider.get(), formatterProvider.get(), overlayProvider.get(), tapHandlerProvider.get(), visibilityProvider.get(), inactivityProvider.get(), tapListenerProvider.get(), crashProvider.get(), rendererProvider.get(), stateProvider.get(), zoomSourceProvider.get(), cameraProvider.get(), coreServiceProvider.get(), modelProvider.get(), sourceProvider.get(), layerProvider.get(), listenerProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
