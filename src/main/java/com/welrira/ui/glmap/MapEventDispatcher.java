package com.welrira.ui.glmap;

import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.opengl.MapController;
import com.welrira.opengl.MapPickListener;
import com.welrira.services.WorkIndicator;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.mapview.renderer.CameraFocus;

import java.util.List;

/**
 * Carries the presenter's calls to the renderer of the attached surface, as tasks run on its GL
 * thread. While no surface is attached, tasks are dropped; the state they carried is pushed
 * again once the next surface's renderer is ready (MapViewHolder.pushState). Results for the main
 * thread leave through the three hooks.
 */
public abstract class MapEventDispatcher {
    /**
     * The surface tasks go to, or null while the map has no live surface.
     */
    GlRenderHandle renderHandle;

    protected abstract void onZoomLevelChanged(float value);

    protected abstract void deliverPoint(GeoPoint point, PointResolver.Callback callback);

    protected abstract void deliverScreenPoint(GeoPoint point, float x, float y, PointResolver.Callback callback);

    final void attach(GlRenderHandle handle) {
        this.renderHandle = handle;
    }

    /**
     * @return false when the task was dropped: no surface, or a disposed one
     */
    final boolean enqueue(GlRenderHandle.RenderTask task) {
        GlRenderHandle handle = this.renderHandle;
        return handle != null && handle.enqueue(task);
    }

    /**
     * Animates the camera to the given zoom and reports it back as the zoom level.
     */
    final void applyZoom(float zoom) {
        enqueue(new ZoomTask(this, zoom));
    }

    final void setRoute(RouteDefinition route, NavigationEvent event) {
        enqueue(new RouteTask(this, route, event));
    }

    abstract static class DispatchTask extends GlRenderHandle.RenderTask {
        final MapEventDispatcher dispatcher;

        DispatchTask(MapEventDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
    }

    static final class RouteTask extends DispatchTask {
        private final RouteDefinition route;
        private final NavigationEvent event;

        RouteTask(MapEventDispatcher dispatcher, RouteDefinition route, NavigationEvent event) {
            super(dispatcher);
            this.route = route;
            this.event = event;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setRoute(route, event);
        }
    }

    /**
     * The user's own points; null hides them.
     */
    static final class SetFavoritesTask extends DispatchTask {
        private final List<FavoriteLocation> points;

        SetFavoritesTask(MapEventDispatcher dispatcher, List<FavoriteLocation> points) {
            super(dispatcher);
            this.points = points;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setWaypoints(points);
        }
    }

    static final class LocationTask extends DispatchTask {
        private final GeoPoint point;
        private final float direction;
        private final float speed;
        private final boolean valid;
        private final float accuracy;

        /**
         * @param speed in m/s
         */
        LocationTask(MapEventDispatcher dispatcher, GeoPoint point, float direction, float speed, boolean valid, float accuracy) {
            super(dispatcher);
            this.point = point;
            this.direction = direction;
            this.speed = speed;
            this.valid = valid;
            this.accuracy = accuracy;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setAccuracy(accuracy);
            // No route segment is known here: -1.
            renderer.updatePosition(point, direction, speed, valid, -1);
        }
    }

    /**
     * Centers the camera on a point; a scale above 0 also zooms there.
     */
    static final class PositionTask extends DispatchTask {
        private final GeoPoint point;
        private final float scale;

        PositionTask(MapEventDispatcher dispatcher, GeoPoint point, float scale) {
            super(dispatcher);
            this.point = point;
            this.scale = scale;
        }

        @Override
        void execute(MapController renderer) {
            renderer.showLocation(point, Float.NaN);
            if (scale > 0f) {
                renderer.animateZoomTo(scale);
                dispatcher.onZoomLevelChanged(scale);
            }
        }
    }

    static final class RotationEnabledTask extends DispatchTask {
        private final boolean enabled;

        RotationEnabledTask(MapEventDispatcher dispatcher, boolean enabled) {
            super(dispatcher);
            this.enabled = enabled;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setRotationEnabled(enabled);
        }
    }

    static final class FocusTask extends DispatchTask {
        private final CameraFocus focus;

        FocusTask(MapEventDispatcher dispatcher, CameraFocus focus) {
            super(dispatcher);
            this.focus = focus;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setCameraFocus(focus);
        }
    }

    /**
     * The presenter's northUp flag, which starts as "night" and is the renderer's dark theme.
     */
    static final class FollowModeTask extends DispatchTask {
        private final boolean enabled;

        FollowModeTask(MapEventDispatcher dispatcher, boolean enabled) {
            super(dispatcher);
            this.enabled = enabled;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setDarkTheme(enabled);
        }
    }

    /**
     * Search results, with one of them selected; null clears them.
     */
    static final class SelectItemsTask extends DispatchTask {
        private final List<FavoriteLocation> selection;
        private final FavoriteLocation origin;

        SelectItemsTask(MapEventDispatcher dispatcher, List<FavoriteLocation> selection, FavoriteLocation origin) {
            super(dispatcher);
            this.selection = selection;
            this.origin = origin;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setFavorites(selection, origin);
        }
    }

    static final class AddItemTask extends DispatchTask {
        private final FavoriteLocation item;

        AddItemTask(MapEventDispatcher dispatcher, FavoriteLocation item) {
            super(dispatcher);
            this.item = item;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setHighlightedLocation(item);
        }
    }

    static final class ShowRouteItemTask extends DispatchTask {
        private final Waypoint waypoint;

        ShowRouteItemTask(MapEventDispatcher dispatcher, Waypoint waypoint) {
            super(dispatcher);
            this.waypoint = waypoint;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setDestination(waypoint, true);
        }
    }

    static final class HideRouteItemTask extends DispatchTask {
        HideRouteItemTask(MapEventDispatcher dispatcher, Waypoint waypoint) {
            super(dispatcher);
        }

        @Override
        void execute(MapController renderer) {
            renderer.setDestination(null, true);
        }
    }

    /**
     * Points the position tracker at the waypoint without moving the route's destination marker.
     */
    static final class FlashRouteItemTask extends DispatchTask {
        private final Waypoint waypoint;

        FlashRouteItemTask(MapEventDispatcher dispatcher, Waypoint waypoint) {
            super(dispatcher);
            this.waypoint = waypoint;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setDestination(waypoint, false);
        }
    }

    static final class TiltEnabledTask extends DispatchTask {
        private final boolean enabled;

        TiltEnabledTask(MapEventDispatcher dispatcher, boolean enabled) {
            super(dispatcher);
            this.enabled = enabled;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setTiltEnabled(enabled);
        }
    }

    static final class ResetViewTask extends DispatchTask {
        ResetViewTask(MapEventDispatcher dispatcher) {
            super(dispatcher);
        }

        @Override
        void execute(MapController renderer) {
            renderer.resetView();
        }
    }

    static final class ZoomTask extends DispatchTask {
        private final float zoom;

        ZoomTask(MapEventDispatcher dispatcher, float zoom) {
            super(dispatcher);
            this.zoom = zoom;
        }

        @Override
        void execute(MapController renderer) {
            renderer.animateZoomTo(zoom);
            dispatcher.onZoomLevelChanged(zoom);
        }
    }

    static final class PickObjectsTask extends DispatchTask {
        private final float x;
        private final float y;
        private final MapPickListener listener;

        PickObjectsTask(MapEventDispatcher dispatcher, float x, float y, MapPickListener listener) {
            super(dispatcher);
            this.x = x;
            this.y = y;
            this.listener = listener;
        }

        @Override
        void execute(MapController renderer) {
            renderer.findTappedWaypoints(x, y, listener);
        }
    }

    /**
     * Turns the map to the given heading, in degrees.
     */
    static final class RotationTask extends DispatchTask {
        private final float angle;

        RotationTask(MapEventDispatcher dispatcher, float angle) {
            super(dispatcher);
            this.angle = angle;
        }

        @Override
        void execute(MapController renderer) {
            renderer.showLocation(null, angle);
        }
    }

    static final class AnimateZoomTask extends DispatchTask {
        private final boolean zoomIn;

        AnimateZoomTask(MapEventDispatcher dispatcher, boolean zoomIn) {
            super(dispatcher);
            this.zoomIn = zoomIn;
        }

        @Override
        void execute(MapController renderer) {
            renderer.animateZoom(zoomIn);
        }
    }

    static final class WorkTypeTask extends DispatchTask {
        private final WorkIndicator.WorkType workType;

        WorkTypeTask(MapEventDispatcher dispatcher, WorkIndicator.WorkType workType) {
            super(dispatcher);
            this.workType = workType;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setWorkType(workType);
        }
    }

    /**
     * The part of the surface not covered by panels; the work indicator is centred in it.
     */
    static final class VisibleRectTask extends DispatchTask {
        private final Rect rect;

        VisibleRectTask(MapEventDispatcher dispatcher, Rect rect) {
            super(dispatcher);
            this.rect = rect;
        }

        @Override
        void execute(MapController renderer) {
            renderer.setWorkIndicatorArea(rect);
        }
    }

    static final class NavigationEventTask extends DispatchTask {
        private final NavigationEvent event;

        NavigationEventTask(MapEventDispatcher dispatcher, NavigationEvent event) {
            super(dispatcher);
            this.event = event;
        }

        @Override
        void execute(MapController renderer) {
            renderer.showAlternatives(event);
        }
    }

    static final class RouteChangedTask extends DispatchTask {
        private final NetLocation route;

        RouteChangedTask(MapEventDispatcher dispatcher, NetLocation route) {
            super(dispatcher);
            this.route = route;
        }

        @Override
        void execute(MapController renderer) {
            renderer.selectRoute(route);
        }
    }

    /**
     * Answers with the point's screen position, or with the point alone when it is off screen.
     */
    static final class RequestPositionTask extends DispatchTask {
        private final GeoPoint point;
        private final PointResolver.Callback callback;

        RequestPositionTask(MapEventDispatcher dispatcher, GeoPoint point, PointResolver.Callback callback) {
            super(dispatcher);
            this.point = point;
            this.callback = callback;
        }

        @Override
        void execute(MapController renderer) {
            float[] xy = new float[2];
            if (renderer.project(xy, point)) {
                dispatcher.deliverScreenPoint(point, xy[0], xy[1], callback);
            } else {
                dispatcher.deliverPoint(point, callback);
            }
        }
    }
}
