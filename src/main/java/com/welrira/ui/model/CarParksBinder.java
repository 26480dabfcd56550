/*
 * Creates car-park bindings only for MapViewActivity hosts and gives every other host a
 * NoOpBinding; the binder reports itself as a MAP binder.
 */
package com.welrira.ui.model;

import android.os.Handler;

import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.map.MapViewActivity;

public final class CarParksBinder extends ModelBinder<CarParksModel> {
    public CarParksBinder(Handler handler, ModelCallbacks callbacks, CarParksModel model) {
        super(handler, callbacks, model);
    }

    @Override
    public final ModelBinder<CarParksModel>.Binding createBinding(ActivityHost host) {
        // The binding needs the activity itself to find views and build click listeners, so only
        // this host type gets one.
        if (host instanceof MapViewActivity) {
            MapViewActivity mapView = (MapViewActivity)host;
            return new CarParksBinding(this, mapView);
        }
        return new NoOpBinding();
    }
    @Override
    public final BinderType getBinderType() {
        return BinderType.MAP;
    }
}
