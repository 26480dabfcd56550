package com.welrira.ui.mapview;

/**
 * What a button or menu entry of the map screen asks for. The map screen carries it out in
 * MapViewActivity.onCommand; menu buttons carry theirs as their view's tag.
 */
public enum Command {
	MENU,
	SEARCH,
	ZOOM_IN,
	ZOOM_OUT,
	TOGGLE_3D_MODE,
	TOGGLE_TRAFFIC,
	SHOW_TRAFFIC_LEGEND,
	SHOW_HIDE_ONROAD_WARNINGS,
	NIGHT_VISION,
	POI_FILTER,
	/** Turns position tracking off and shows the whole trip. */
	SHOW_TRIP,
	/** Turns position tracking back on. */
	CONTINUE_NAVIGATION,
	SHOW_MANOUVRES,
	REROUTE,
	SWITCH_WAYPOINT,
	AVOID_TRAFFIC_JAM,
	HUD,
	SEND_ARRIVAL_SMS,
	CALL_TO,
	CALL_FOR_HELP,
	CALL_GDDKIA,
	SAVE_PARKING_LOCATION,
	PARKING_PAYMENT,
	REPORT_ACTION
}
