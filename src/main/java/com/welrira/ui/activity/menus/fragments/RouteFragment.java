package com.welrira.ui.activity.menus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.planner.TripPlan;
import com.welrira.services.context.ContextService;
import com.welrira.ui.controller.PlannerHintsController;
import com.welrira.ui.controller.WaypointClickListener;
import com.welrira.ui.controller.WaypointTextWatcher;
import com.welrira.ui.event.ModelChangeListener;
import com.welrira.ui.model.ObservableModel;
import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;
import com.welrira.view.HintsTextView;
import com.welrira.view.MenuBar;

import java.util.List;

/**
 * The trip planner's screen: the plan's waypoints in one line, the waypoint editor (a field per
 * waypoint with its voice, more and unlock buttons), the route settings, the buttons that add a
 * waypoint, compute and optimise the route, and the menu bar (planner_route_fragment, whose views
 * are bound to the activity's click handlers). TripPlannerActivity hands it the service, the plan
 * and the editor once the service is bound.
 */
public final class RouteFragment extends Fragment implements ModelChangeListener, PlannerHintsController.Panel {
	public ContextService contextService;
	public TripPlan planner;
	public MenuBar view;
	public PlannerHintsController editor;
	/** The index of the waypoint field that has the focus; -1 when none. */
	public int focusIndex = -1;
	private TextView summaryView;
	private TextView settingsView;
	private LinearLayout editorPanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.planner_route_fragment, container, false);
		summaryView = (TextView) layout.findViewById(R.id.planner_summary);
		editorPanel = (LinearLayout) layout.findViewById(R.id.planner_editor);
		settingsView = (TextView) layout.findViewById(R.id.route_settings);
		view = (MenuBar) layout.findViewById(R.id.planner_menu_bar);
		return layout;
	}

	private ImageButton createButton(int iconId, View.OnClickListener listener) {
		ImageButton button = new ImageButton(getActivity());
		button.setImageResource(iconId);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Shows the plan and follows its changes.
	 */
	public final void bindPlan(TripPlan plan) {
		editor.panel = this;
		plan.addListener(this);
		onModelChanged(plan);
	}

	/**
	 * Opens the waypoint editor for a stored route that is to be edited.
	 */
	public final void startEditing(TripPlan plan) {
		open();
	}

	@Override
	public final boolean isOpen() {
		return editorPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the waypoint editor with a field for each waypoint of the plan.
	 */
	@Override
	public final void open() {
		editorPanel.setVisibility(View.VISIBLE);
		summaryView.setVisibility(View.GONE);
		buildFields();
	}

	public final void updateSettings(TripPlan plan) {
		if (plan.multiRouteSettings != null && contextService != null) {
			settingsView.setText(RouteDescriptionBuilder.describeSettingsText(getActivity(), plan.multiRouteSettings, contextService.session.settings.remoteData.store.getRoutes()));
		}
	}

	@Override
	public final void onModelChanged(ObservableModel model) {
		if (getView() == null) {
			return;
		}
		StringBuilder summary = new StringBuilder();
		for (PlannerWaypoint waypoint : planner.getWaypoints()) {
			String name = waypoint.getDisplayName();
			if (name != null) {
				if (summary.length() > 0) {
					summary.append(" - ");
				}
				summary.append(name);
			}
		}
		summaryView.setText(summary);
		updateSettings(planner);
		if (isOpen()) {
			buildFields();
		}
	}

	/**
	 * One row per waypoint: its field, known to the editor, and the buttons that the activity's
	 * onEditorButton tells apart by id, with the waypoint's index as tag. Locked waypoints cannot
	 * be typed over and get the unlock button.
	 */
	private void buildFields() {
		editor.clearAll();
		editorPanel.removeAllViews();
		List<PlannerWaypoint> waypoints = planner.getWaypoints();
		TripPlannerActivity activity = (TripPlannerActivity) getActivity();
		for (int i = 0; i < waypoints.size(); i++) {
			final PlannerWaypoint waypoint = waypoints.get(i);
			final boolean locked = planner.locked.contains(waypoint);
			LinearLayout row = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.planner_waypoint_row, editorPanel, false);
			final HintsTextView field = new HintsTextView(activity);
			field.textProvider = editor.hintsProvider;
			field.setText(waypoint.getName());
			field.setEnabled(!locked);
			row.addView(field, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			View hintView = new View(activity);
			ImageButton clearButton = createButton(android.R.drawable.ic_menu_close_clear_cancel, new WaypointClickListener(editor, false, field, i));
			row.addView(clearButton, 1);
			// The row's buttons reach the activity's onEditorButton with the waypoint's index.
			for (int id : new int[] {R.id.unlock_waypoint, R.id.voice, R.id.more}) {
				row.findViewById(id).setTag(Integer.valueOf(i));
				row.findViewById(id).setVisibility(locked == (id == R.id.unlock_waypoint) ? View.VISIBLE : View.GONE);
			}
			editorPanel.addView(row);

			editor.fields.add(field);
			editor.waypointsByView.put(field, waypoint);
			editor.objectsByWaypoint.put(waypoint, waypoint.location);
			editor.viewStates.put(field, new PlannerHintsController.WaypointViewState(i, locked, row, hintView, clearButton, field));
			contextService.session.sessionSync.attachAdapter(field);
			field.addTextChangedListener(new WaypointTextWatcher(editor, field, waypoint, i));
			final int index = i;
			field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						focusIndex = index;
						editor.focusedField = field;
						editor.lastFocusedField = field;
					} else if (editor.focusedField == field) {
						editor.focusedField = null;
					}
				}
			});
			editor.updateVisibility(field, null);
		}
		if (focusIndex >= 0 && focusIndex < editor.fields.size()) {
			editor.fields.get(focusIndex).requestFocus();
		}
	}

	/**
	 * The text typed into a waypoint field: the field's hints are searched for it.
	 */
	static void onPoiHint(ContextService service, String query, boolean hasText, AbstractHintsAdapter adapter) {
		adapter.setQuery(query, null, service, service.jobRunner);
	}
}
