package com.welrira.ui.options;

import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.MapMenuItem;

/**
 * The buttons of the map screen's menu. Each carries the Command that a tap on it runs (see
 * MapViewActivity.refreshMenu for which buttons each mode shows).
 */
public enum MenuButton implements MapMenuItem {
	SEARCH(Command.SEARCH),
	/** Search around the map; trips and the map mode get this one. */
	SEARCH_MAP(Command.SEARCH),
	SWITCH_NIGHT_MODE(Command.NIGHT_VISION),
	SWITCH_3D(Command.TOGGLE_3D_MODE),
	SELECT_POI(Command.POI_FILTER),
	DISTRESS(Command.CALL_FOR_HELP),
	TOGGLE_TRAFFIC(Command.TOGGLE_TRAFFIC),
	CALL(Command.CALL_TO),
	CALL_GDDKIA(Command.CALL_GDDKIA),
	SHOW_TRAFFIC_LEGEND(Command.SHOW_TRAFFIC_LEGEND),
	SHOW_ONROAD_WARNINGS(Command.SHOW_HIDE_ONROAD_WARNINGS),
	REROUTE(Command.REROUTE),
	SHOW_MANOEUVRES(Command.SHOW_MANOUVRES),
	HUD(Command.HUD),
	SWITCH_WAYPOINT(Command.SWITCH_WAYPOINT),
	SEND_ARRIVAL_SMS(Command.SEND_ARRIVAL_SMS),
	SAVE_PARKING_LOCATION(Command.SAVE_PARKING_LOCATION),
	AVOID_TRAFFIC_JAM(Command.AVOID_TRAFFIC_JAM);

	public final Command command;

	MenuButton(Command command) {
		this.command = command;
	}
}
