/*
 * Collects the map screen's panels, buttons, warning confirmation buttons and selector buttons
 * once, at construction, and switches their background drawables between a day set and a night
 * set. Each of the four groups has its own pair of drawables. setNightMode walks the groups in a
 * fixed order, then hands the same flag to the route alternatives overlay, if there is one, and
 * asks it to redraw. Views are looked up either directly in the activity or inside a named parent.
 * Any view that cannot be found is left out, so one controller serves layouts that lack some of
 * these views.
 */
package com.welrira.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.view.AlternativesOverlay;

import java.util.ArrayList;

public final class MapPanelsController {

	/**
	 * The four lists are filled only in the constructor, so a view added to or replaced in the
	 * layout later is never themed.
	 */
	private final ArrayList<View> panelViews = new ArrayList<>();
	private final ArrayList<View> buttonViews = new ArrayList<>();
	private final ArrayList<View> selectorViews = new ArrayList<>();
	private final ArrayList<View> warningButtonViews = new ArrayList<>();
	private final Activity activity;
	private final Resources resources;
	private final DefaultRegistry settings;
	private final boolean hasOdometer;
	/**
	 * Any orientation other than landscape counts as portrait, including an undefined one.
	 */
	private final boolean portrait;
	private final AlternativesOverlay alternativesOverlay;
	
	public MapPanelsController(Activity activity, DefaultRegistry settings, boolean hasOdometer) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.settings = settings;
		this.hasOdometer = hasOdometer;
		this.portrait = (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
		addPanelView(R.id.warning_bar);
		addPanelView(R.id.info_bar);
		addPanelView(R.id.odometer_container);
		addPanelView(R.id.turn_panel);
		addPanelView(R.id.next_turn);
		addPanelView(R.id.odometer_flipper);
		// A null id skips the lookup, so without an odometer this view gets no panel background.
		addPanelView(hasOdometer ? R.id.odometer_current : null);
		// In portrait with an odometer, the backing view gets the panel background instead of the
		// button. parking_payment is also registered as a selector below. If both lookups reach
		// the same view, the selector drawable stays, because selectors are themed last.
		addPanelView((hasOdometer && portrait) ? R.id.parking_payment_bg : R.id.parking_payment);
		addPanelView(R.id.question);
		addPanelView(R.id.assist_view);
		addButtonView(R.id.menu, R.id.left_column);
		addButtonView(R.id.sound_button, R.id.left_column);
		addButtonView(R.id.zoom_in_button, R.id.right_column);
		addButtonView(R.id.zoom_out_button, R.id.right_column);
		addButtonView(R.id.tracking_button, R.id.right_column);
		addWarningButtonView(R.id.confirm, R.id.warning_confirmation_panel);
		addWarningButtonView(R.id.deny, R.id.warning_confirmation_panel);
		addSelectorView(R.id.save_parking_location, R.id.left_buttons);
		addSelectorView(R.id.parking_payment, R.id.left_buttons);
		addSelectorView(R.id.new_route, R.id.left_buttons);
		addSelectorView(R.id.find_parking, R.id.right_buttons);
		addSelectorView(R.id.finish, R.id.right_buttons);
		alternativesOverlay = (AlternativesOverlay) activity.findViewById(R.id.alternatives_overlay);
		// A true NIGHT_VISION setting passes false here, which picks the night drawables from the
		// start.
		setNightMode(!this.settings.getBoolean(RegistryKeys.NIGHT_VISION));
	}
	
	private void addSelectorView(Integer resId, Integer parentResId) {
		addViewTo(resId, parentResId, selectorViews);
	}
	
	private void addPanelView(Integer resId) {
		addViewTo(resId, null, panelViews);
	}
	
	private void addButtonView(Integer resId, Integer parentResId) {
		addViewTo(resId, parentResId, buttonViews);
	}

	private void addWarningButtonView(Integer resId, Integer parentResId) {
		addViewTo(resId, parentResId, warningButtonViews);
	}
	
	/**
	 * A null resId adds nothing. With a parent id, the view is searched only under that parent,
	 * and a missing parent or view leaves the list unchanged.
	 */
	private void addViewTo(Integer resId, Integer parentResId, ArrayList<View> target) {
		if (resId == null) {
			return;
		}
		View view;
		if (parentResId == null)
			view = activity.findViewById(resId);
		else {
			View parent = activity.findViewById(parentResId);
			view = parent != null ? parent.findViewById(resId) : null;
		}
		if (view != null) {
			target.add(view);
		}
	}
	
	/**
	 * Passing true for off turns night mode off, so every group gets its day drawable. The group
	 * order decides the drawable for any view that sits in more than one group.
	 */
	public final void setNightMode(boolean off) {
		applyBackground(panelViews, off, R.drawable.map_panel_bg, R.drawable.map_panel_bg_night);
		applyBackground(buttonViews, off, R.drawable.map_button_bg, R.drawable.map_button_bg_night);
		applyBackground(warningButtonViews, off, R.drawable.warning_alert_button_selector, R.drawable.warning_alert_button_selector_night);
		applyBackground(selectorViews, off, R.drawable.map_panel_selector, R.drawable.map_panel_selector_night);
		if (alternativesOverlay != null) {
			// The overlay gets the same flag value, so it too reads true as day mode.
			alternativesOverlay.nightMode = off;
			// Redraw the current route with the new colours
			if (!alternativesOverlay.isUnavailable()) {
				alternativesOverlay.setRoute(alternativesOverlay.routeToken);
			}
		}
	}
	
	private static void applyBackground(ArrayList<View> views, boolean isNightOff, int dayBgResId, int nightBgResId) {
		for (View view: views) {
			if (view != null) {
				view.setBackgroundResource(isNightOff ? dayBgResId : nightBgResId);
			}
		}
	}
}
