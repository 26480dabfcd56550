/*
 * Assembles the NavigationSession from twelve collaborators: tile source, activity detector,
 * session holder, camera, texture cache factory, Android context, zoom scale, geometry cache,
 * frame, GL and text renderers, and map controller. create() and the private constructor only
 * capture the providers in a fixed order. get() resolves all twelve in that same order and
 * constructs a DefaultNavigationSession. Three of the input types, ActivityDetector, SessionHolder
 * and GlRenderer, are the result types of other factories in this package.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.map.DefaultNavigationSession;
import com.welrira.map.control.ActivityDetector;
import com.welrira.map.control.MapController;
import com.welrira.map.control.NavigationSession;
import com.welrira.map.control.SessionHolder;
import com.welrira.map.control.TileSource;
import com.welrira.opengl.Camera;
import com.welrira.opengl.FrameRenderer;
import com.welrira.opengl.GeometryCache;
import com.welrira.opengl.GlRenderer;
import com.welrira.opengl.TextRenderer;
import com.welrira.opengl.TextureCacheFactory;
import com.welrira.opengl.ZoomScale;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationSessionFactory implements Factory {
    private final ServicesModule module;
    /**
     * Yields a TileSource, not a session, and that tile source is the first argument passed to
     * DefaultNavigationSession.
     */
    private final Provider<TileSource> sessionProvider;
    private final Provider<ActivityDetector> activityDetectorProvider;
    private final Provider<SessionHolder> sessionHolderProvider;
    private final Provider<Camera> cameraProvider;
    private final Provider<TextureCacheFactory> textureCacheFactoryProvider;
    /**
     * The Android Context is passed sixth, between the texture cache factory and the zoom scale.
     */
    private final Provider<Context> contextProvider;
    private final Provider<ZoomScale> zoomScaleProvider;
    private final Provider<GeometryCache> geometryCacheProvider;
    private final Provider<FrameRenderer> frameRendererProvider;
    /**
     * The GlRenderer goes tenth, right after the FrameRenderer. The two are separate bindings.
     */
    private final Provider<GlRenderer> glRendererProvider;
    private final Provider<TextRenderer> textRendererProvider;
    private final Provider<MapController> mapControllerProvider;

    /**
     * The constructor is private, so instances come only through create(). It stores the providers
     * without checking them, so a null provider is only noticed when get() calls it.
     */
    private NavigationSessionFactory(ServicesModule module, Provider<TileSource> sessionProvider, 
                                     Provider<ActivityDetector> activityDetectorProvider, Provider<SessionHolder> sessionHolderProvider, 
                                     Provider<Camera> cameraProvider, Provider<TextureCacheFactory> textureCacheFactoryProvider, 
                                     Provider<Context> contextProvider, Provider<ZoomScale> zoomScaleProvider, 
                                     Provider<GeometryCache> geometryCacheProvider, Provider<FrameRenderer> frameRendererProvider, 
                                     Provider<GlRenderer> glRendererProvider, Provider<TextRenderer> textRendererProvider, 
                                     Provider<MapController> mapControllerProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.activityDetectorProvider = activityDetectorProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.cameraProvider = cameraProvider;
        this.textureCacheFactoryProvider = textureCacheFactoryProvider;
        this.contextProvider = contextProvider;
        this.zoomScaleProvider = zoomScaleProvider;
        this.geometryCacheProvider = geometryCacheProvider;
        this.frameRendererProvider = frameRendererProvider;
        this.glRendererProvider = glRendererProvider;
        this.textRendererProvider = textRendererProvider;
        this.mapControllerProvider = mapControllerProvider;
    }

    /**
     * All twelve provider parameters have distinct type arguments, so passing two of them in
     * swapped positions fails to compile instead of miswiring the session.
     */
    public static NavigationSessionFactory create(ServicesModule module, Provider<TileSource> sessionProvider, 
                                                 Provider<ActivityDetector> activityDetectorProvider, Provider<SessionHolder> sessionHolderProvider, 
                                                 Provider<Camera> cameraProvider, Provider<TextureCacheFactory> textureCacheFactoryProvider, 
                                                 Provider<Context> contextProvider, Provider<ZoomScale> zoomScaleProvider, 
                                                 Provider<GeometryCache> geometryCacheProvider, Provider<FrameRenderer> frameRendererProvider, 
                                                 Provider<GlRenderer> glRendererProvider, Provider<TextRenderer> textRendererProvider, 
                                                 Provider<MapController> mapControllerProvider) {
        return new NavigationSessionFactory(module, sessionProvider, activityDetectorProvider, sessionHolderProvider, cameraProvider, textureCacheFactoryProvider, contextProvider, zoomScaleProvider, geometryCacheProvider, frameRendererProvider, glRendererProvider, textRendererProvider, mapControllerProvider);
    }

    /**
     * Resolution runs left to right, from the tile source to the map controller. An exception in
     * any provider aborts the call before the session exists, and the providers after it are not
     * queried. Each call builds a separate session; whether the collaborators are shared between
     * sessions depends on what the providers return.
     */
    @Override public final Object get() {
        return (NavigationSession) Preconditions.checkNotNull(
                new DefaultNavigationSession(sessionProvider.get(), activityDetectorProvider.get(), sessionHolderProvider.get(), cameraProvider.get(), textureCacheFactoryProvider.get(), contextProvider.get(), zoomScaleProvider.get(), geometryCacheProvider.get(), frameRendererProvider.get(), glRendererProvider.get(), textRendererProvider.get(), mapControllerProvider.get()), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
