package com.welrira.ui.event;

import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.InfoSource;
import com.welrira.utils.RouteUpdateType;

/**
 * The map screen as the map, its buttons and its menus report to it (through MapListenerProxy,
 * which holds it weakly).
 */
public interface MapAtlasListener {

	/**
	 * The actions of a point's context menu on the map.
	 */
	enum MapContextMenuAction {
		MORE_INFO,
		NAVIGATE,
		ADD_POI
	}

	void onCommand(Command command);

	/**
	 * Returns whether the action was handled.
	 */
	boolean onContextMenuAction(MapContextMenuAction action, InfoSource source);

	/**
	 * The user touched a control over the map; open popups close.
	 */
	void onInteraction();

	void onMapUpdated();

	void onMapReset();

	void onMapReleased();

	MessageBinderListener.MessageType getMessageType(ErrorResponse response);

	MessageBinderListener.MessageType getMessageType(boolean succeeded);

	void onRouteUpdate(RouteUpdateType updateType);

	/**
	 * A graphic on the map was tapped; null when the tap hit none.
	 */
	void onMapGraphic(MapGraphic mapGraphic);

	void onNavigationEvent(NavigationEvent event);
}
