/*
 * Overlay binder for the compass in the map overlay container. When the root view has a compass
 * ImageView, it calls toggleShowOnMap on the model and returns a CompassRotator that shares this
 * binder's rotationMatrix; otherwise it returns a no-op binding.
 */
package com.welrira.ui.model;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.welrira.legacy.R;

public final class CompassBinder extends OverlayModelBinder<CompassModel> implements View.OnClickListener {

    /**
     * One matrix reused by CompassRotator on every update.
     */
    final Matrix rotationMatrix = new Matrix();

    public CompassBinder(Handler uiThread, ModelCallbacks activity, CompassModel model) {
        super(uiThread, activity, model, R.id.map_overlay_container);
    }

    @Override
    protected final ModelBinder<CompassModel>.Binding createBinder(View rootView) {
        ImageView compass = (ImageView) rootView.findViewById(R.id.compass);
        if (compass == null) {
            return new ModelBinder.NoOpBinding();
        } else {
            CompassModel compassModel = getModel();
            // Creating the binding has a side effect: toggleShowOnMap runs each time a compass
            // view is found.
            compassModel.toggleShowOnMap();
            return new CompassRotator(this, compass);
        }
    }

    @Override
    public final void onClick(View v) {

    }
}
