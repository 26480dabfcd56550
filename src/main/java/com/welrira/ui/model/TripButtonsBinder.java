/*
 * Trip-type binder for MallParkingModel. It binds to the map_buttons container of a
 * MapViewActivity through a TripButtonsBinding, and any other activity, or one without that view,
 * gets a no-op binding.
 */
package com.welrira.ui.model;

import android.os.Handler;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.view.MapButtonsContainer;

public final class TripButtonsBinder extends ModelBinder<MallParkingModel> {

    public TripButtonsBinder(Handler uiThread, ModelCallbacks activity, MallParkingModel infoModel) {
        super(uiThread, activity, infoModel);
    }

    @Override
    public final Binding createBinding(ActivityHost activity) {
        if (!(activity instanceof MapViewActivity)) {
            return new NoOpBinding();
        }
        MapButtonsContainer overlay = (MapButtonsContainer) ((MapViewActivity) activity).findViewById(R.id.map_buttons);
        return overlay == null ? new NoOpBinding() : new TripButtonsBinding(this, overlay);
    }

    @Override
    public final BinderType getBinderType() {
        return BinderType.TRIP;
    }
}
