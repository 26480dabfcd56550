/*
 * Copies a SpeedLimitModel onto the info bar on every update: two labels and an optional
 * speed-limit icon whose padding, highlight and drawable follow the model's flags.
 */
package com.welrira.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.FormatUtils;

final class SpeedLimitBinding extends ModelBinder<SpeedLimitModel>.Binding {
    final SpeedLimitBinder binder;
    final TextView speedLimitInfoMajor;
    final TextView speedLimitInfoMinor;
    final int padding;
    final ImageView speedLimitIcon;

    SpeedLimitBinding(SpeedLimitBinder binder, TextView speedLimitInfoMajor, TextView speedLimitInfoMinor, int padding, ImageView speedLimitIcon) {
        binder.super();
        this.binder = binder;
        this.speedLimitInfoMajor = speedLimitInfoMajor;
        this.speedLimitInfoMinor = speedLimitInfoMinor;
        this.padding = padding;
        this.speedLimitIcon = speedLimitIcon;
    }

    @Override
    public final void update(SpeedLimitModel model) {
        // Both labels are overwritten on every update, even when the model leaves them null.
        this.speedLimitInfoMajor.setText(FormatUtils.nullToEmpty(model.firstLabel));
        this.speedLimitInfoMinor.setText(FormatUtils.nullToEmpty(model.secondLabel));
        DrawableKey icon = model.icon;
        if (icon != null) {
            // Speeding drops the vertical padding; for example, with a padding of 8 px a speeding
            // model gets 0 at top and bottom, and otherwise 8.
            int localPadding = model.speeding ? 0 : this.padding;
            this.speedLimitIcon.setPadding(0, localPadding, 0, localPadding);
            // Resource 0 removes any highlight left from an earlier flashing update.
            this.speedLimitIcon.setBackgroundResource(model.flashing ? R.drawable.speed_limit_highlight : 0);
            this.speedLimitIcon.setImageDrawable(this.binder.drawableProvider.createDrawable(icon));
            this.speedLimitIcon.setVisibility(View.VISIBLE);
        } else {
            // Without an icon only the visibility changes; padding and background keep their last
            // values.
            this.speedLimitIcon.setVisibility(View.GONE);
        }
    }
}
