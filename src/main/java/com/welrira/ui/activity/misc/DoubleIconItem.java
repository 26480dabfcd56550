package com.welrira.ui.activity.misc;

import android.graphics.drawable.Drawable;

/**
 * A row of two icons, each with its text beside it (time and distance, fuel and cost).
 */
public final class DoubleIconItem implements IManeuverListItemHolder {

    final Drawable firstIcon;
    final String firstText;
    final Drawable secondIcon;
    final String secondText;

    public DoubleIconItem(Drawable firstIcon, String firstText, Drawable secondIcon, String secondText) {
        this.firstIcon = firstIcon;
        this.firstText = firstText;
        this.secondIcon = secondIcon;
        this.secondText = secondText;
    }

    @Override
    public final Type getType() {
        return Type.DOUBLE_ICON;
    }
}
