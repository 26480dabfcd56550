/*
 * Builds the speed-limit binding for the map overlay container. It finds the info bar, its two
 * labels and the icon, reads the icon padding dimension once, and hands them all to a
 * SpeedLimitBinding. A layout without the info bar gets a NoOpBinding.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;

public final class SpeedLimitBinder extends OverlayModelBinder<SpeedLimitModel> {

    /**
     * Used by the binding to turn the model's icon key into a drawable.
     */
    final DrawableFactory drawableProvider;
    public SpeedLimitBinder(Handler handler, ModelCallbacks callbacks, SpeedLimitModel model, DrawableFactory drawableProvider) {
        super(handler, callbacks, model, R.id.map_overlay_container);
        this.drawableProvider = drawableProvider;
    }
    @Override
    protected final ModelBinder<SpeedLimitModel>.Binding createBinder(View container) {
        View barInformation = container.findViewById(R.id.info_bar);
        if (barInformation == null) {
            return new NoOpBinding();
        }
        TextView speedLimitInfoMajor = (TextView)barInformation.findViewById(R.id.info_major);
        TextView speedLimitInfoMinor = (TextView)barInformation.findViewById(R.id.info_minor);
        ImageView speedLimitIcon = (ImageView)barInformation.findViewById(R.id.speed_limit_icon);
        // Read once here, so each update reuses the same pixel value.
        int padding = speedLimitIcon.getResources().getDimensionPixelSize(R.dimen.speed_limit_padding);
        return new SpeedLimitBinding(this, speedLimitInfoMajor, speedLimitInfoMinor, padding, speedLimitIcon);
    }
}
