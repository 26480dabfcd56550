/*
 * Wires the map buttons container to an InactivityHider. It gives the container the hider,
 * registers each of the container's hideable views with it, and returns a ButtonsBinder that reads
 * the hider's tracked views. Without a map_buttons view it returns a no-op binding and registers
 * nothing.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.view.MapButtonsContainer;

public final class HidingInfoBinder extends OverlayModelBinder<VisibilityModel> {

    /**
     * Shared with ButtonsBinder, which reads its trackedViews set on each update.
     */
    final InactivityHider hidingInfo;

    public HidingInfoBinder(Handler uiThread, ModelCallbacks activity,
                            VisibilityModel model, InactivityHider hidingInfo) {
        super(uiThread, activity, model, R.id.map_overlay_container);
        this.hidingInfo = hidingInfo;
    }

    @Override
    protected ModelBinder<VisibilityModel>.Binding createBinder(View rootView) {
        MapButtonsContainer buttons = (MapButtonsContainer) rootView.findViewById(R.id.map_buttons);
        if (buttons == null) {
            return new ModelBinder.NoOpBinding();
        } else {
            buttons.setViewHidingInfo(hidingInfo);
            for (View child : buttons.getHideableViews()) {
                hidingInfo.trackView(child);
            }
            return new ButtonsBinder(this, buttons);
        }
    }

}
