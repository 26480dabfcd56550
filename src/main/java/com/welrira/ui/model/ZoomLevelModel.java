/*
 * Shows the active zoom, formatted as a distance, in the overlay's zoom text view. It adds "(A) "
 * while auto zoom is enabled, no manual zoom is set, and an auto zoom is pending. A layout without
 * that view gets a no-op binding.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.utils.FormatUtils;

public final class ZoomLevelModel extends OverlayModelBinder<ZoomController> {
   public ZoomLevelModel(Handler handler, ModelCallbacks callbacks, ZoomController zoom) {
      super(handler, callbacks, zoom, R.id.map_overlay_container);
   }

   @Override
   protected final ModelBinder<ZoomController>.Binding createBinder(View view) {
      final TextView zoomLevel = (TextView)view.findViewById(R.id.zoom_view);
      return zoomLevel == null?new ModelBinder.NoOpBinding():new Binding() {
         @Override
         public final void update(ZoomController zoom) {
            // The active zoom's getZoom value is passed to formatDistance, so it appears in
            // distance units.
            String zoomMeters = FormatUtils.formatDistance((double)zoom.getActiveZoom().getZoom(), zoomLevel.getResources());
            String zoomSymbol;
            // A manual zoom suppresses the marker even while auto zoom is enabled with a pending
            // zoom.
            if(zoom.autoZoomEnabled && zoom.manualZoom == null && zoom.autoZoom.pendingZoom != null) {
               zoomSymbol = "(A) " + zoomMeters;
            } else {
               zoomSymbol = zoomMeters;
            }

            zoomLevel.setText(zoomSymbol);
         }
      };
   }
}
