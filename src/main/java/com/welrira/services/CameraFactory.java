/*
 * Builds the OpenGL Camera from three injected sources: the display density from Android
 * Resources, the current position from the DataSession, and a starting distance taken from the
 * ZoomController's active zoom. All three providers are resolved inside get(), so the camera
 * reflects their state at the moment of that call.
 */
package com.welrira.services;

import android.content.res.Resources;

import com.welrira.datamodel.GeoPoint;
import com.welrira.map.control.DataSession;
import com.welrira.opengl.Camera;
import com.welrira.ui.model.zoom.ZoomController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CameraFactory implements Factory<Camera> {
   private final ServicesModule module;
   private final Provider<Resources> resourcesProvider;
   private final Provider<DataSession> dataProvider;
   private final Provider<ZoomController> prefsProvider;

   private CameraFactory(ServicesModule module, Provider<Resources> resourcesProvider, Provider<DataSession> dataProvider, Provider<ZoomController> prefsProvider) {
      this.module = module;
      this.resourcesProvider = resourcesProvider;
      this.dataProvider = dataProvider;
      this.prefsProvider = prefsProvider;
   }

   public static CameraFactory create(ServicesModule module, Provider<Resources> resourcesProvider, Provider<DataSession> dataProvider, Provider<ZoomController> prefsProvider) {
      return new CameraFactory(module, resourcesProvider, dataProvider, prefsProvider);
   }

   @Override
   public final Camera get() {
      Resources resources = this.resourcesProvider.get();
      DataSession session = this.dataProvider.get();
      ZoomController zoomController = this.prefsProvider.get();
      // DisplayMetrics.density scales density-independent pixels to real pixels, for example 2.0
      // on a screen twice the 160 dpi baseline.
      float density = resources.getDisplayMetrics().density;
      GeoPoint position = session.getPosition();
      // For example, if Camera.distanceForZoom returns 300.0 for this zoom, the Camera is built
      // with 100.0 as its third argument.
      float zoom = zoomController.getActiveZoom().getZoom();
      // The zoom value is converted to the camera height, a third of its distance, rather than
      // passed raw.
      return (Camera)Preconditions.checkNotNull(new Camera(density, position, Camera.distanceForZoom(zoom) / 3.0), "Cannot return null from a non-@Nullable @Provides method");
   }
}
