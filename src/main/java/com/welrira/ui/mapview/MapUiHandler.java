package com.welrira.ui.mapview;

import android.os.Handler;
import android.os.Looper;

import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.map.UiListener;
import com.welrira.settings.DefaultRegistry;

/**
 * Hands positions and changed map areas, which arrive on worker threads, to the map's view on the
 * main thread. Nothing is handed on while no view is attached.
 */
public final class MapUiHandler implements UiListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public volatile UiListener view;

    public MapUiHandler(DefaultRegistry settings) {
    }

    @Override
    public final void onLocationUpdate(final boolean newLocation, final LocationInfo location, final float distance) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UiListener target = view;
                if (target != null) {
                    target.onLocationUpdate(newLocation, location, distance);
                }
            }
        });
    }

    @Override
    public final void reset() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UiListener target = view;
                if (target != null) {
                    target.reset();
                }
            }
        });
    }

    @Override
    public final void onTileUpdated(final BoundingBox bounds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UiListener target = view;
                if (target != null) {
                    target.onTileUpdated(bounds);
                }
            }
        });
    }
}
