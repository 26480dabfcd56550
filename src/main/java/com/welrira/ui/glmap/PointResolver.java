package com.welrira.ui.glmap;

import com.welrira.datamodel.GeoPoint;

/**
 * Resolves a map point on the GL thread; the answer is posted back to the main thread.
 */
public interface PointResolver {

    void requestPosition(GeoPoint point, Callback callback);

    interface Callback {
        void onPoint(GeoPoint point);

        /**
         * @param x screen x of the point on the GL surface
         * @param y screen y of the point on the GL surface
         */
        void onScreenPoint(GeoPoint point, float x, float y);
    }
}
