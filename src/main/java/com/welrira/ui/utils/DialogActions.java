package com.welrira.ui.utils;

import android.content.res.Resources;

import com.welrira.legacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions offered for a trip planner waypoint. A list of them travels to the action dialog as
 * their labels and comes back as actions.
 */
public enum DialogActions {
	ACTION_RECENT_POINTS(R.string.planner_action_recent_points),
	ACTION_FAVORITE_POINTS(R.string.planner_action_favorite_points),
	ACTION_MONAPI(R.string.planner_action_received_points),
	ACTION_FROM_MAP(R.string.planner_action_from_map),
	ACTION_NEW_COORDINATES(R.string.planner_action_coordinates),
	ACTION_MOVE_UP(R.string.planner_action_move_up),
	ACTION_MOVE_DOWN(R.string.planner_action_move_down),
	ACTION_SERVICE_TIME(R.string.planner_action_service_time),
	ACTION_DELETE_SERVICE_TIME(R.string.planner_action_delete_service_time),
	ACTION_DELETE_WAYPOINT(R.string.planner_action_delete_waypoint);

	public final int labelId;

	DialogActions(int labelId) {
		this.labelId = labelId;
	}

	/**
	 * The labels of the actions, in their order.
	 */
	public static String[] toLabels(Resources resources, List<DialogActions> actions) {
		String[] labels = new String[actions.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = resources.getString(actions.get(i).labelId);
		}
		return labels;
	}

	/**
	 * The form in which the actions are handed to the action dialog: their labels.
	 */
	public static String[] toListItems(Resources resources, List<DialogActions> actions) {
		return toLabels(resources, actions);
	}

	/**
	 * The actions back from their labels, in order; a label that names no action is skipped.
	 */
	public static List<DialogActions> fromNames(Resources resources, String[] names) {
		List<DialogActions> actions = new ArrayList<DialogActions>();
		for (String name : names) {
			for (DialogActions action : values()) {
				if (resources.getString(action.labelId).equals(name)) {
					actions.add(action);
					break;
				}
			}
		}
		return actions;
	}
}
