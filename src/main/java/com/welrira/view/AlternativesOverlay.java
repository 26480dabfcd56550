/*
 * A map overlay that lists route alternatives as buttons, shows a description panel for the
 * selected one and reports choices to AlternativesMapController. Callers set routes,
 * routeAlternatives and mapController. showAlternatives then fills the pre-inflated buttons, and
 * setRoute marks one route as selected; setRoute returns early while either of the first two is
 * null. Clicks from buttons and the description come back through onClick, which hides the
 * description, selects a route or confirms navigation. The selection, flags and route list survive
 * configuration changes through AlternativesOverlayParams.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.map.AlternativesMapController;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.StringSplitter;

import java.util.ArrayList;
import java.util.List;

public class AlternativesOverlay extends RelativeLayout implements AlternativesClickListener {
	
	/**
	 * Only the buttons currently showing a route. showAlternatives rebuilds this list and
	 * markSelected walks it.
	 */
	private final ArrayList<AlternativeButton> buttons = new ArrayList<AlternativeButton>();
	private LinearLayout upperPanel;
	public AlternativesDescription description;
	public AlternativeNavigate navigateView;
	public boolean nightMode;
	public List<RouteSummary> routes;
	public RouteTypes routeAlternatives;
	public NetLocation routeToken;
	private boolean navigating;
	private boolean routesVisible;
	public AlternativesMapController mapController;
	/**
	 * One object is reused: onSaveInstanceState fills and returns it, and onRestoreInstanceState
	 * replaces it. Its alternatives field is read by NAVIGATE and getAlternatives but never set in
	 * this class.
	 */
	public AlternativesOverlayParams state = new AlternativesOverlayParams();
	public boolean descriptionHidden;
	
	public AlternativesOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alternatives_overlay_layout, this, true);
		upperPanel = (LinearLayout) findViewById(R.id.upper_panel);
		description = (AlternativesDescription) findViewById(R.id.description);
		navigateView = (AlternativeNavigate) findViewById(R.id.alternative_navigate);
		// Night mode is read once at construction, so a later registry change is not seen by an
		// existing overlay.
		nightMode = new DefaultRegistry(context).getBoolean(RegistryKeys.NIGHT_VISION);
	}	
	
	public final void showAlternatives(RouteTypes routeTypes) {
		// The list is cleared first, so buttons hidden in this pass are no longer marked by
		// markSelected.
		buttons.clear();
		// Each child of the upper panel is one slot and must be an AlternativeButton. With 3 slots
		// and 2 routes, two buttons are filled and the third is GONE; with 5 routes, only the
		// first 3 appear.
		for (int i = 0; i < upperPanel.getChildCount(); i++) {
			final AlternativeButton alternative = (AlternativeButton) upperPanel.getChildAt(i);
			if (i < routes.size()) {
				final RouteSummary routeSummary = this.routes.get(i);
				final NetLocation routeToken = this.routes.get(i).routeKey;
				alternative.routeSummary = routeSummary;
				alternative.summaryInfo = routeTypes;
				alternative.routeToken = routeToken;
				alternative.overlay = this;
				// routeTypes must contain an entry for each routeIndex, because the result is
				// dereferenced at once.
				RouteType routeType = alternative.summaryInfo.findById(alternative.routeSummary.routeIndex);
				final int type = routeType.conveyance;
				alternative.setVisibility(View.VISIBLE);
				// For conveyance 3 the button shows start time, title, lines and an optional
				// price, with the title view hidden. The price view is GONE when the route has no
				// cost.
				if (type == 3) {
					alternative.info1View.setText(FormatUtils.formatTime(alternative.routeSummary.startTime));
					alternative.info2View.setText(alternative.formatTitle(alternative.routeSummary));
					alternative.info3View.setText(alternative.resources.getString(R.string.lines) + ": " + alternative.routeSummary.description);
					final String price = formatAmount(alternative.routeSummary, alternative.resources);
					AlternativeButton.setViewsVisibility(View.VISIBLE, alternative.info1View, alternative.info2View, alternative.info3View);
					AlternativeButton.setViewsVisibility(View.GONE, alternative.titleView);
					if (price != null) {
						alternative.info4View.setText(price);
						AlternativeButton.setViewsVisibility(View.VISIBLE, alternative.info4View);
					}
					else {
						AlternativeButton.setViewsVisibility(View.GONE, alternative.info4View);
					}
				}
				else {
					// For other conveyances the title comes from detail, or else from the route
					// type name. info1 is the trimmed text after the first '|' of the note, so
					// "Fastest | 12 km" gives "12 km", or the formatted distance when there is no
					// note. Such a note must contain a '|'.
					if (alternative.routeSummary.detail != null) {
						alternative.titleView.setText(alternative.routeSummary.detail);
					}
					else {
						alternative.titleView.setText(routeType.name);
					}
					alternative.info1View.setText(alternative.routeSummary.note != null ? StringSplitter.split(alternative.routeSummary.note, '|')[1].trim() : FormatUtils.formatDistanceKilometres(alternative.routeSummary.distance, alternative.resources));
					alternative.info2View.setText(alternative.formatTitle(alternative.routeSummary));
					AlternativeButton.setViewsVisibility(View.VISIBLE, alternative.titleView, alternative.info1View, alternative.info2View);
					AlternativeButton.setViewsVisibility(View.GONE, alternative.info3View, alternative.info4View);
				}
				// The listener captures this iteration's routeToken, so each button reports its
				// own route.
				alternative.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alternative.overlay.onClick(AlternativesClickMode.BUTTON, routeToken);
					}
				});
				buttons.add(alternative);
			}
			else {
				alternative.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The flags and selection are copied into the shared state object, and routes is stored by
		// reference.
		state.superState = super.onSaveInstanceState();
		state.routeToken = this.routeToken;
		state.navigating = this.navigating;
		state.routesVisible = this.routesVisible;
		state.descriptionHidden = this.descriptionHidden;
		state.routes = this.routes;
		return state;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State written by another class passes to the superclass unchanged.
		if (!(state instanceof AlternativesOverlayParams)) {
			super.onRestoreInstanceState(state);
			return;
		}
		this.state = (AlternativesOverlayParams) state;
		routeToken = this.state.routeToken;
		navigating = this.state.navigating;
		routesVisible = this.state.routesVisible;
		descriptionHidden = this.state.descriptionHidden;
		routes = this.state.routes;
		// Rebinds the description to the restored routes so setRoute can find summaries. The
		// buttons are not rebuilt here; showAlternatives must run again, as RefreshTask does.
		description.setRoutes(routes, this);
		super.onRestoreInstanceState(this.state.superState);
	}
	
	public final void selectFirstRoute() {
		// Selects null when the list is empty; routes itself must be non-null.
		this.routeToken = !routes.isEmpty() ? routes.get(0).routeKey : null;
	}
	
	final void hideDescription() {
		descriptionHidden = true;
		description.setVisibility(View.INVISIBLE);
	}
	
	public final boolean isUnavailable() {
		// The overlay stays unavailable until both the route list and the route types are set.
		return routes == null || routeAlternatives == null;
	}
	
	public void setRoute(NetLocation routeToken) {
		if (isUnavailable()) {
			return;
		}
		// All four navigate decorations and, further down, the description background choose their
		// drawables from nightMode.
		navigateView.navigateView.setBackgroundResource(nightMode ? R.color.map_panel_bg : R.color.map_panel_bg_night);
		navigateView.circleView.setBackgroundResource(nightMode ? R.drawable.alternatives_circle : R.drawable.alternatives_circle_night);
		navigateView.convexArcView.setBackgroundResource(nightMode ? R.drawable.convex_arc : R.drawable.convex_arc_night);
		navigateView.concaveArcView.setBackgroundResource(nightMode ? R.drawable.concave_arc : R.drawable.concave_arc_night);
		this.routeToken = routeToken;
		// The description is updated only while it is not hidden; otherwise hideDescription
		// applies INVISIBLE again.
		if (!this.descriptionHidden) {
			RouteSummary summary = null;
			// Takes the first route whose key matches. The token must match some route, because
			// summary is used without a null check.
			for (RouteSummary route : routes) {
				if (routeToken.equals(route.routeKey)) {
					summary = route;
					break;
				}
			}
			@SuppressWarnings("ConstantConditions")
			int type = routeAlternatives.findById(summary.routeIndex).conveyance;
			// The description is filled only for conveyance 1. For other types the panel keeps
			// whatever visibility and text it already had.
			if (type == 1) {
				this.descriptionHidden = false;
				AlternativesDescription description = this.description;
				RouteSummary descriptionSummary = null;
				// Searches description.routes, the list given through setRoutes, which may differ
				// from this.routes.
				for (RouteSummary route : description.routes) {
					if (routeToken.equals(route.routeKey)) {
						descriptionSummary = route;
						break;
					}
				}
				description.setVisibility(View.VISIBLE);
				description.backgroundContainer.setBackgroundResource(nightMode ? R.color.map_panel_bg : R.color.map_panel_bg_night);
				if (description.triangleContainer != null) {
					// There is one triangle per child. The selected route's triangle is VISIBLE
					// and the others are INVISIBLE so they keep their space; slots past the route
					// count are GONE. For example, with 3 triangles, 2 routes and the second
					// selected: INVISIBLE, VISIBLE, GONE.
					for (int i = 0; i < description.triangleContainer.getChildCount(); i++) {
						View triangle = description.triangleContainer.getChildAt(i);
						if (i < description.routes.size()) {
							triangle.setVisibility(!routeToken.equals(description.routes.get(i).routeKey) ? View.INVISIBLE : View.VISIBLE);
						}
						else {
							triangle.setVisibility(View.GONE);
						}
						(triangle.findViewById(R.id.triangle_back)).setBackgroundResource(nightMode ? R.drawable.alternatives_triangle : R.drawable.alternatives_triangle_night);
					}
				}
				// A null price hides the price view; otherwise the price is formatted again to
				// fill it.
				if (description.formatPrice(descriptionSummary) == null) {
					description.priceView.setVisibility(View.GONE);
				}
				else {
					description.priceView.setVisibility(View.VISIBLE);
					description.priceView.setText(description.formatPrice(descriptionSummary));
				}
				// A null costAdjust shows as 0.0. "%.02f" gives two decimals in the default
				// locale, so 3.456 becomes "3.46".
				description.fuelView.setText(description.resources.getString(R.string.fuel) + ": " + String.format("%.02f", descriptionSummary.costAdjust != null ? descriptionSummary.costAdjust : 0.0F) + " " + description.resources.getString(R.string.overlay_desc_liters));
				description.pointsView.setText("" + descriptionSummary.getLabel(type));
			}
		}
		else {
			hideDescription();
		}
		// Whether or not the description was touched, the buttons are re-marked and the map
		// controller is told which route is highlighted.
		markSelected(routeToken);
		this.mapController.onAlternativeHighlighted(routeToken);
	}

	private void markSelected(NetLocation routeToken) {
		for (int i = 0; i < buttons.size(); i++) {
			AlternativeButton alternative = buttons.get(i);
			// The button whose route key equals the token gets the marked drawable; every other
			// button gets the selector drawable.
			alternative.setBackgroundResource(buttons.get(i).getRouteSummary().routeKey.equals(routeToken) ? (nightMode ? R.drawable.alternatives_upper_panel_marked : R.drawable.alternatives_upper_panel_marked_night) : (nightMode ? R.drawable.alternatives_upper_panel_selector : R.drawable.alternatives_upper_panel_selector_night));
		}
	}

	public static String formatAmount(RouteSummary summary, Resources res) {
		// Returns null without a costFactor, and callers take null as the signal to hide their
		// price views.
		if (summary.costFactor != null) {
			return FormatUtils.formatCurrency(summary.costFactor, res);
		}
		return null;
	}
	
	@Override
	public final void onClick(AlternativesClickMode mode, Object object) {
		switch (mode) {
			case DESCRIPTION:
				hideDescription();
				break;
			// Reopens the description before selecting, so setRoute refills it for the tapped
			// route.
			case BUTTON:
				descriptionHidden = false;
				setRoute((NetLocation) object);
				break;
			// Passes state.alternatives and the current token to the controller, then resets the
			// selection to the first route.
			case NAVIGATE:
				navigating = true;
				mapController.onAlternativeConfirmed(state.alternatives, routeToken);
				selectFirstRoute();
				break;
			default:
				break;
		}
	}
	
	public RouteAlternativesInfo getAlternatives() {
		return state.alternatives;
	}
	
	public NetLocation getRouteToken() {
		return routeToken;
	}	

	/**
	 * A Runnable that redraws the overlay and does nothing while it is unavailable. After
	 * rebuilding the buttons it applies the current routeToken again, so the marking and
	 * description match the new buttons.
	 */
	static final class RefreshTask implements Runnable {
		final AlternativesOverlay overlay;
		final RouteTypes routeTypes;

		RefreshTask(AlternativesOverlay alternativesOverlay, RouteTypes routeTypes) {
			this.overlay = alternativesOverlay;
			this.routeTypes = routeTypes;
		}

		@Override
		public final void run() {
			if (!overlay.isUnavailable()) {
				overlay.showAlternatives(routeTypes);
				overlay.setRoute(overlay.routeToken);
			}
		}
	}
}
