package com.welrira.ui.model;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the odometer from reaching the map below it.
 */
final class OdometerTouchListener implements View.OnTouchListener {
    static final OdometerTouchListener INSTANCE = new OdometerTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
