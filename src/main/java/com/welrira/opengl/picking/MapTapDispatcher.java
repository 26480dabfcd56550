package com.welrira.opengl.picking;

import android.graphics.Point;

import com.welrira.ui.navigator.tap.TapListener;

/**
 * Hands a tap on the map to a tap listener together with the screen rects of the route labels
 * now drawn, so the listener can tell which route was tapped.
 */
public interface MapTapDispatcher {
	void dispatch(Point positionOnScreen, TapListener listener);
}
