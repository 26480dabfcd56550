/*
 * Trip-type binder for PanelVisibilityModel that works only in a MapViewActivity that has a
 * map_buttons view. It registers the activity as the buttons' destination-reached listener and
 * returns a PanelVisibilityBinder for that container. Any other activity, or a missing container,
 * gets a no-op binding.
 */
package com.welrira.ui.model;

import android.os.Handler;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.view.MapButtonsContainer;

public final class PanelBinder extends ModelBinder<PanelVisibilityModel> {

    public PanelBinder(Handler uiThread, ModelCallbacks activity, PanelVisibilityModel infoModel) {
        super(uiThread, activity, infoModel);
    }

    @Override
    public final Binding createBinding(ActivityHost activity) {
        if (!(activity instanceof MapViewActivity)) {
            return new NoOpBinding();
        }

        MapViewActivity mapActivity = (MapViewActivity) activity;
        MapButtonsContainer mapButtons = (MapButtonsContainer) mapActivity.findViewById(R.id.map_buttons);

        if (mapButtons == null) {
            return new NoOpBinding();
        }

        // The listener is set every time a binding is created, before the binding is returned.
        mapButtons.setOnDestinationReachedListener(mapActivity);
        return new PanelVisibilityBinder(this, mapButtons);
    }

    @Override
    public final BinderType getBinderType() {
        return BinderType.TRIP;
    }
}
