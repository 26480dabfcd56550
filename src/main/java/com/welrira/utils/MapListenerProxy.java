/*
 * Forwards each MapAtlasListener callback it overrides to a target held only through a weak
 * reference, so the proxy alone does not keep that target reachable. Callers attach a target by
 * assigning the public listener field. Until then, or once the target has been collected, void
 * callbacks do nothing, onContextMenuAction returns false and both getMessageType overloads return
 * TOAST.
 */
package com.welrira.utils;

import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.InfoSource;

import java.lang.ref.WeakReference;

public final class MapListenerProxy implements MapAtlasListener {

    /**
     * The field starts as an empty reference rather than null, so get() can be called before
     * anything is attached. To attach a target, replace the field with a new WeakReference.
     */
    public WeakReference<MapAtlasListener> listener = new WeakReference<MapAtlasListener>(null);

    private MapAtlasListener getListener() {
        return listener.get();
    }

    @Override
    public final void onCommand(Command command) {
        // Each callback reads the reference once into a local, so a collection between the null
        // check and the call cannot leave it calling null.
        MapAtlasListener listener = getListener();
        if (listener != null)
            listener.onCommand(command);
    }

    @Override
    public final boolean onContextMenuAction(MapContextMenuAction action, InfoSource infoSource) {
        MapAtlasListener listener = getListener();
        // The target is asked only when present; with no target the action counts as not handled.
        return listener != null && listener.onContextMenuAction(action, infoSource);
    }

    @Override
    public final void onInteraction() {
        MapAtlasListener listener = getListener();
        if (listener != null)
            listener.onInteraction();
    }

    @Override
    public final void onMapUpdated() {
        MapAtlasListener listener = getListener();
        if (listener != null)
            listener.onMapUpdated();
    }

    @Override
    public final void onMapReset() {
        MapAtlasListener listener = getListener();
        if (listener != null)
            listener.onMapReset();
    }

    @Override
    public final MessageBinderListener.MessageType getMessageType(ErrorResponse response) {
        MapAtlasListener listener = getListener();
        if (listener != null) {
            return listener.getMessageType(response);
        } else {
            // With no target, errors are reported as a toast.
            return MessageBinderListener.MessageType.TOAST;
        }
    }

    @Override
    public final MessageBinderListener.MessageType getMessageType(boolean succeeded) {
        MapAtlasListener listener = getListener();
        if (listener != null) {
            return listener.getMessageType(succeeded);
        } else {
            return MessageBinderListener.MessageType.TOAST;
        }
    }

    @Override
    public final void onRouteUpdate(RouteUpdateType updateType) {
        MapAtlasListener listener = getListener();
        if (listener != null) {
            listener.onRouteUpdate(updateType);
        }
    }

    @Override
    public final void onMapGraphic(final MapGraphic mapGraphic) {
        MapAtlasListener listener = getListener();
        if (listener != null) {
            listener.onMapGraphic(mapGraphic);
        }
    }

    @Override
    public final void onNavigationEvent(NavigationEvent event) {
        MapAtlasListener listener = getListener();
        if (listener != null) {
            listener.onNavigationEvent(event);
        }
    }

    @Override
    public final void onMapReleased() {
        // Release is only forwarded and the field is left as it is, so the same target keeps
        // receiving later calls while it is still alive.
        MapAtlasListener listener = getListener();
        if (listener != null) {
            listener.onMapReleased();
        }
    }
}
