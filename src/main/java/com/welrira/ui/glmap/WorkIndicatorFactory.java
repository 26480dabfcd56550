package com.welrira.ui.glmap;

import android.view.View;

import com.welrira.ui.view.CustomImageView;

/**
 * Makes the work indicator of a map view. With a layout listener the indicator image only marks
 * the place where the map draws the indicator itself.
 */
public interface WorkIndicatorFactory {

    /**
     * @param layoutListener told where the indicator image sits; null lets the image show the work
     */
    WorkTypeListener createListener(View root, CustomImageView.LayoutChangeListener layoutListener);
}
