/*
 * Binds the image view with the given id in the map overlay to a MapState. It makes this model the
 * view's click listener and sets image level 0 while enabled and 1 while disabled. Subclasses
 * supply onClick.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.welrira.legacy.R;

public abstract class ImageButtonModel extends OverlayModelBinder<MapState> implements View.OnClickListener {
   private final int viewId;

   public ImageButtonModel(Handler handler, ModelCallbacks callbacks, MapState model, int viewId) {
      super(handler, callbacks, model, R.id.map_overlay_container);
      this.viewId = viewId;
   }

   @Override
   protected final ModelBinder<MapState>.Binding createBinder(View view) {
      final ImageView imageView = (ImageView)view.findViewById(this.viewId);
      // A layout without the view gets a no-op binding, and no click listener is attached.
      if(imageView == null) {
         return new ModelBinder.NoOpBinding();
      }

      imageView.setOnClickListener(this);
      return new Binding() {
         @Override
         public final void update(final MapState model) {
            imageView.setImageLevel(!model.enabled?1:0);
         }
      };
   }
}
