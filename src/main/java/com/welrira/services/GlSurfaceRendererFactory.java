/*
 * Builds the GLSurfaceView.Renderer as a MapRenderer from fifteen collaborators, each reached
 * through its own Provider. create only stores the module and the providers, and nothing is
 * fetched until get. Each get pulls one value from every provider and passes them all to the
 * MapRenderer constructor. The data backend provider has the type DataBackendFactory supplies.
 * Whether two renderers share any collaborator depends on what each provider returns.
 */
package com.welrira.services;

import android.opengl.GLSurfaceView;

import com.welrira.map.MapRenderer;
import com.welrira.map.control.CompassController;
import com.welrira.map.control.CoordinateCodec;
import com.welrira.map.control.DataSource;
import com.welrira.map.control.GestureHandler;
import com.welrira.map.control.LabelManager;
import com.welrira.map.control.MapViewport;
import com.welrira.map.control.MarkerLayer;
import com.welrira.map.control.RouteLayer;
import com.welrira.map.control.TileManager;
import com.welrira.map.control.ZoomListener;
import com.welrira.map.data.source.DataBackend;
import com.welrira.map.data.source.DataLoader;
import com.welrira.opengl.Camera;
import com.welrira.opengl.FrameScheduler;
import com.welrira.opengl.ShaderLibrary;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlSurfaceRendererFactory implements Factory<GLSurfaceView.Renderer> {
  private final ServicesModule module;
  /**
   * Fifteen providers follow, kept as Provider references rather than values so that each get can
   * ask them again.
   */
  private final Provider<MapViewport> viewportProvider;
  private final Provider<TileManager> tileManagerProvider;
  private final Provider<LabelManager> labelManagerProvider;
  private final Provider<RouteLayer> routeLayerProvider;
  private final Provider<DataSource> dataSourceProvider;
  private final Provider<MarkerLayer> markerLayerProvider;
  private final Provider<Camera> cameraProvider;
  private final Provider<ZoomListener> zoomListenerProvider;
  private final Provider<DataLoader> dataLoaderProvider;
  private final Provider<CoordinateCodec> coordinateCodecProvider;
  private final Provider<ShaderLibrary> shaderLibraryProvider;
  private final Provider<GestureHandler> gestureHandlerProvider;
  private final Provider<FrameScheduler> frameSchedulerProvider;
  private final Provider<CompassController> compassControllerProvider;
  private final Provider<DataBackend> dataBackendProvider;

  /**
   * Private, so instances come only through create; it copies each reference without checking it,
   * so a null provider shows up only when get calls it and throws NullPointerException.
   */
  private GlSurfaceRendererFactory(ServicesModule module, Provider<MapViewport> viewportProvider, Provider<TileManager> tileManagerProvider, Provider<LabelManager> labelManagerProvider, Provider<RouteLayer> routeLayerProvider, Provider<DataSource> dataSourceProvider, Provider<MarkerLayer> markerLayerProvider, Provider<Camera> cameraProvider, Provider<ZoomListener> zoomListenerProvider, Provider<DataLoader> dataLoaderProvider, Provider<CoordinateCodec> coordinateCodecProvider, Provider<ShaderLibrary> shaderLibraryProvider, Provider<GestureHandler> gestureHandlerProvider, Provider<FrameScheduler> frameSchedulerProvider, Provider<CompassController> compassControllerProvider, Provider<DataBackend> dataBackendProvider) {
    this.module = module;
    this.viewportProvider = viewportProvider;
    this.tileManagerProvider = tileManagerProvider;
    this.labelManagerProvider = labelManagerProvider;
    this.routeLayerProvider = routeLayerProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.markerLayerProvider = markerLayerProvider;
    this.cameraProvider = cameraProvider;
    this.zoomListenerProvider = zoomListenerProvider;
    this.dataLoaderProvider = dataLoaderProvider;
    this.coordinateCodecProvider = coordinateCodecProvider;
    this.shaderLibraryProvider = shaderLibraryProvider;
    this.gestureHandlerProvider = gestureHandlerProvider;
    this.frameSchedulerProvider = frameSchedulerProvider;
    this.compassControllerProvider = compassControllerProvider;
    this.dataBackendProvider = dataBackendProvider;
  }

  @Override 
  public GLSurfaceView.Renderer get() {  
    // Java evaluates arguments left to right, so the providers are asked in field order, viewport
    // first and data backend last; if one throws, the later ones are not asked and no renderer is
    // built. A new expression can never be null, so this check always passes, and only an
    // exception from a provider can stop the call.
    return Preconditions.checkNotNull(
        new MapRenderer(
            viewportProvider.get(), 
            tileManagerProvider.get(), 
            labelManagerProvider.get(), 
            routeLayerProvider.get(), 
            dataSourceProvider.get(), 
            markerLayerProvider.get(), 
            cameraProvider.get(), 
            zoomListenerProvider.get(), 
            dataLoaderProvider.get(), 
            coordinateCodecProvider.get(), 
            shaderLibraryProvider.get(), 
            gestureHandlerProvider.get(), 
            frameSchedulerProvider.get(), 
            compassControllerProvider.get(), 
            dataBackendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used in place of the private constructor; it takes the same sixteen
   * arguments in the same order and builds a factory without calling any provider, so it is cheap
   * to call while wiring the graph.
   */
  public static GlSurfaceRendererFactory create(ServicesModule module, Provider<MapViewport> viewportProvider, Provider<TileManager> tileManagerProvider, Provider<LabelManager> labelManagerProvider, Provider<RouteLayer> routeLayerProvider, Provider<DataSource> dataSourceProvider, Provider<MarkerLayer> markerLayerProvider, Provider<Camera> cameraProvider, Provider<ZoomListener> zoomListenerProvider, Provider<DataLoader> dataLoaderProvider, Provider<CoordinateCodec> coordinateCodecProvider, Provider<ShaderLibrary> shaderLibraryProvider, Provider<GestureHandler> gestureHandlerProvider, Provider<FrameScheduler> frameSchedulerProvider, Provider<CompassController> compassControllerProvider, Provider<DataBackend> dataBackendProvider) {  
    return new GlSurfaceRendererFactory(module, viewportProvider, tileManagerProvider, labelManagerProvider, routeLayerProvider, dataSourceProvider, markerLayerProvider, cameraProvider, zoomListenerProvider, dataLoaderProvider, coordinateCodecProvider, shaderLibraryProvider, gestureHandlerProvider, frameSchedulerProvider, compassControllerProvider, dataBackendProvider);
  }
}
