/*
 * Shows the active navigation route as a list of maneuvers and stops, and hands the one the user
 * picks back to the calling screen. Once the context service is bound, buildManeuverItems turns
 * the route into list items. It first picks a builder by the route type's conveyance, then appends
 * either public transport legs or turn entries with the time and distance left. Taps arrive
 * through onListItemClick, the waypoint adapter callback or the car park listener, and each ends
 * in returnResult with an action and extras. A tap on a boarding leg first opens a stop picker,
 * whose answer arrives in onActivityResultPostService, while SVG turn icons are cached per
 * resource id and dropped on pause.
 */
package com.welrira.ui.activity.misc;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.PublicTransportStopList;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.net.protocol.objects.NavigationCue;
import com.welrira.services.NearbyCarParks;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.ManeuverIcons;
import com.welrira.ui.SvgPathParser;
import com.welrira.ui.activity.core.CoreListActivity;
import com.welrira.ui.controller.NearbyCarParksController;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.DepartureArrivalText;
import com.welrira.ui.model.ManeuverEntry;
import com.welrira.ui.model.CarManeuverListBuilder;
import com.welrira.ui.model.ManeuverListBuilderAlt;
import com.welrira.ui.model.ManeuverModel;
import com.welrira.ui.model.PublicTransportManeuverList;
import com.welrira.ui.navigator.WaypointSplit;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.ArrayCollection;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ScreenTitle;

import java.util.ArrayList;
import java.util.List;

public class RouteDescriptionAndTurnsActivity extends CoreListActivity implements
		ManeuverListAdapter.WaypointClickListener,
		NearbyCarParksController.NearbyCarParksListener {
	/**
	 * Turn icons keyed by the string resource id of their SVG path, so each distinct icon is
	 * parsed once while cached; emptied in onPause.
	 */
	private SparseArray<Drawable> drawableCache;
	/**
	 * Last location fix from the navigation state, set on service binding; may be null. It feeds
	 * WaypointSplit.build and the check that drops route elements already passed.
	 */
	private LocationFix locator;

	/**
	 * Request code that sends the stop picker's answer to the REQUEST_PTO_STOPS branch of
	 * onActivityResultPostService.
	 */
	private static final int REQUEST_PTO_STOPS = 0xE01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.simple_list);

		ScreenTitle screenTitle = (ScreenTitle) findViewById(R.id.screen_title);
		screenTitle.setCaption(R.string.manoeuvre_list);
		screenTitle.setIconRightVisibility(View.GONE);
		// Created here rather than at service binding because onPause clears it unconditionally
		// and may run before any icon is built.
		this.drawableCache = new SparseArray<Drawable>();
	}

	@Override
	protected void onServiceBound(boolean bindingSuccessful,
			ContextService contextService) {
		super.onServiceBound(bindingSuccessful, contextService);
		this.locator = contextService.mapManager.navigationState.lastFix;
		if (bindingSuccessful) {
			// Without a route, or when binding failed, no adapter is set and the list stays empty.
			RouteDefinition route = this.getContextService().mapManager.navigationState.getRoute();
			if (route != null) {
				ManeuverListAdapter adapter = new ManeuverListAdapter(this,
						this.buildManeuverItems(route));
				// Sends the adapter's waypoint taps to onItemSelected.
				adapter.waypointListener = this;
				this.setListAdapter(adapter);
			}
		}
	}

	@Override
	protected void onPause() {
		// Cached drawables are released on pause; createManeuverIcon rebuilds any that are
		// requested again.
		this.drawableCache.clear();
		super.onPause();
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		// Every adapter row implements IManeuverListItemHolder; only DEFAULT rows are acted on,
		// and those are cast to ManeuverDetailItem.
		IManeuverListItemHolder item = (IManeuverListItemHolder) l
				.getItemAtPosition(position);
		switch (item.getType()) {
		case DEFAULT:
			ManeuverDetailItem listItem = (ManeuverDetailItem) item;

			Waypoint waypoint = listItem.waypoint;
			List<PublicTransportStop> details = listItem.details;

			// A public transport leg first lets the user pick one of its stops;
			// the chosen stop comes back in onActivityResultPostService.
			if (details != null) {
				Intent i = ManoeuvresPTOStopsActivity.createIntent(this,
						new PublicTransportStopList(details.toArray(new PublicTransportStop[details.size()])));
				this.startActivityForResult(i, REQUEST_PTO_STOPS);
			} else if (waypoint != null) {
				// Otherwise the maneuver's waypoint is returned directly.
				this.returnResult(new Intent().setAction(
						"action.maneuver").putExtra(
						"result.waypoint",
						DataChunkParcelable.fromBuilder(waypoint)));
			}
			break;
		}
	}

	/**
	 * Each path that ends with a selection comes here: the caller receives RESULT_OK plus an
	 * action string naming what was chosen, and this screen closes.
	 */
	private void returnResult(Intent i) {
		this.setResult(RESULT_OK, i);
		this.finish();
	}

	@Override
	protected void onActivityResultPostService(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_PTO_STOPS:
			// A cancelled stop picker leaves this list open and returns nothing.
			if (resultCode == RESULT_OK) {

				// Uses the same result.waypoint key as the maneuver action, so
				// getWaypointFromResult reads either; only the action tells them apart.
				this.returnResult(new Intent()
						.setAction("action.pto_stop")
						.putExtra(
								"result.waypoint",
								DataChunkParcelable
										.fromBuilder(ManoeuvresPTOStopsActivity.getSelectedStop(data))));
			}
			break;
		default:
			super.onActivityResultPostService(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds a white vector icon from an SVG path string resource, with key.width and key.height
	 * as the path's own coordinate space, sized to getMapButtonSize pixels and inset by the map
	 * button padding. Repeated keys return the same cached Drawable instance.
	 */
	private Drawable createManeuverIcon(DrawableKey key) {
		int id = key.id;
		Drawable drawable = this.drawableCache.get(id);
		if (drawable == null) {
			SparseArray<Drawable> drawableCache = this.drawableCache;
			Resources resources = this.getResources();
			int size = getMapButtonSize(resources);
			Path path = SvgPathParser
					.parseSvgPath(this.getString(key.id));

			ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(
					path, key.width, key.height));
			shapeDrawable.getPaint().setColor(Color.WHITE);
			shapeDrawable.setIntrinsicWidth(size);
			shapeDrawable.setIntrinsicHeight(size);

			int padding = resources
					.getDimensionPixelSize(R.dimen.map_button_padding);
			drawable = new InsetDrawable(shapeDrawable, padding);
			drawableCache.put(id, drawable);
		}
		return drawable;
	}

	/**
	 * Assembles the list in two passes: first whatever the conveyance-specific builder or
	 * ManeuverModel yields, then items built straight from routeData, either public transport legs
	 * when routeData.conveyance is 3 or one entry per remaining turn or waypoint. Both passes
	 * append to the same list, so the first pass's items come first.
	 */
	private List<IManeuverListItemHolder> buildManeuverItems(
			RouteDefinition route) {
		final List<IManeuverListItemHolder> items = new ArrayList<IManeuverListItemHolder>();

		CompactMapStore mapStore = this.getContextService().session.settings.remoteData;

		Resources resources = this.getResources();

		RouteData routeData = route.routeData;

		DrawableFactory drawableFactory = this.getContextService().drawableFactory;

		final RouteType atlasConfig = mapStore.store.getRoutes().findById(
				Integer.valueOf(route.routeSummary.routeIndex));

		final Integer pathId = route.response.index;
		// j is the first path index treated as an intermediate stop: 0 only when the response
		// index is exactly 0, otherwise 1, including when it is null.
		final int j = (pathId != null && pathId.intValue() == 0) ? 0 : 1;

		WaypointSplit split = WaypointSplit.build(this.locator);

		// Cases 1, 2 and 3 each delegate to a builder with the same inputs; any other value falls
		// back to ManeuverModel entries plus the path's stops.
		switch (atlasConfig.conveyance) {
		case 1:
			for (IManeuverListItemHolder item : new ManeuverListBuilderAlt(
					this, route, mapStore.store.getRoutes(), drawableFactory, resources,
					DateFormat.is24HourFormat(this), this
							.getContextService().mapController.progressModel, mapStore.store.getWarnings(),
							this.getContextService().session.getModel()).buildItems())
				items.add(item);
			break;
		case 2:
			for (IManeuverListItemHolder item : new CarManeuverListBuilder(this,
					route, mapStore.store.getRoutes(), drawableFactory, resources,
					DateFormat.is24HourFormat(this), this
							.getContextService().mapController.progressModel, mapStore.store.getWarnings(),
							this.getContextService().session.getModel()).buildItems())
				items.add(item);
			break;
		case 3:
			new ManeuverModel(resources, route.routeSummary, mapStore.store.getRoutes(), mapStore.store.getWarnings());
			for (IManeuverListItemHolder item : new PublicTransportManeuverList(
					this, route, mapStore.store.getRoutes(), drawableFactory, resources,
					DateFormat.is24HourFormat(this), this
							.getContextService().mapController.progressModel, mapStore.store.getWarnings(),
							this.getContextService().session.getModel()).buildItems())
				items.add(item);
			break;
		default:
			final ManeuverModel maneuverModel = new ManeuverModel(resources,
					route.routeSummary, mapStore.store.getRoutes(), mapStore.store.getWarnings());

			// Entries without an icon key get no drawable. These rows carry no waypoint, so a tap
			// on one returns no result.
			for (ManeuverEntry entry : maneuverModel.items) {
				DrawableKey key = entry.iconKey;
				Drawable drawable = key != null ? drawableFactory.createDrawable(key)
						: null;
				items.add(new ManeuverDetailItem(entry.title, entry.subtitle, null,
						drawable, null, false));
			}

			final WaypointList pathStops = route.response.path;
			// Stops from index j up to but not including the last element get a time row; with
			// five path entries and j = 1 that is entries 1, 2 and 3.
			for (int i = j; i < pathStops.elements.length - 1; i++) {
				Waypoint stop = pathStops.elements[i];
				final Drawable drawable = resources
						.getDrawable(R.drawable.time);
				final DepartureArrivalText dat = new DepartureArrivalText(
						resources, stop);
				// The subtitle stays empty when the stop has no times.
				final String second = (dat.hasTimes ? dat.departureText + " / " + dat.arrivalText
						: "");
				items.add(new ManeuverDetailItem(stop.getName(), second, null,
						drawable, null, true));
			}
		}

		// The route's own path type, as the server computed it (3 public transport).
		if (routeData.conveyance == 3) {
			// titleText and subtitleText are reused for every stop and reset with setLength(0);
			// details carries the open leg's stop list across loop iterations.
			StringBuilder titleText = new StringBuilder();
			StringBuilder subtitleText = new StringBuilder();
			ArrayList<PublicTransportStop> details = null;
			// Only PublicTransportStop payloads make rows; other elements are skipped.
			for (int i = 0; i < routeData.elements.length; i++) {
				RouteElement segment = routeData.elements[i];

				final ManeuverKind maneuver = segment.payload;

				if (maneuver instanceof PublicTransportStop) {
					PublicTransportStop ptStop = (PublicTransportStop) maneuver;
					short area = ptStop.type;
					titleText.setLength(0);
					subtitleText.setLength(0);
					final short stopType = ptStop.action;
					int clickListener = 0;
					final Waypoint waypoint = new Waypoint(
							new PointLocation(ptStop.location));

					Integer overlay = null;
					Drawable drawable = null;

					// 6 marks a walking leg
					if (area == 6) {
						titleText.append(this.getString(R.string.pto_walk));
						titleText.append(' ');
						titleText.append(ptStop.direction);
						// A walk closes any open leg, so later passed stops are not added to it.
						details = null;
					} else {
						switch (stopType) {

						case 0:
							// Getting in starts a new list of stops for this leg
							overlay = R.drawable.get_in;
							titleText.append('[');
							titleText.append(ptStop.departure.name);
							titleText.append(']');
							titleText.append(' ');
							titleText
									.append(this
											.getString(R.string.pto_direction));
							titleText.append(' ');
							titleText.append(ptStop.direction);
							subtitleText.append(ptStop.name);

							drawable = resources
									.getDrawable(android.R.drawable.ic_menu_info_details);

							// The boarding row built below keeps a reference to this list, so
							// stops added later by case 2 and the alighting stop in case 1 end up
							// in it. Boarding at A, passing B and C and leaving at D gives the row
							// the details A, B, C, D.
							details = new ArrayList<PublicTransportStop>();
							details.add(ptStop);

							// Boarding rows get 2 in this slot; walking and alighting rows keep 0.
							clickListener = 2;
							break;
						case 1:
							overlay = R.drawable.get_out;
							titleText.append(ptStop.name);
							subtitleText.append(this
									.getString(R.string.pto_stop_name));
							subtitleText.append(' ');
							subtitleText.append(ptStop.platform != null ? ptStop.platform.name : "");

							if (details != null)
								details.add(ptStop);
							// Cleared before the row is made, so the get-out row carries no stop
							// list, and a tap on it returns its waypoint directly.
							details = null;
							break;
						case 2:
							// Stops passed on the way only extend the current list
							if (details != null)
								details.add(ptStop);
							// continue skips the items.add below, so passed stops and unknown
							// actions produce no row.
							continue;
						default:
							continue;
						}
					}
					// Each row carries the stop location as its waypoint, the line colour from
					// ptStop.color, and an icon from createPublicTransportIcon with a get-in or
					// get-out badge when one was set.
					items.add(new ManeuverDetailItem(
							titleText.toString(),
							subtitleText.toString(),
							waypoint,
							// An optional list containing intermediate stops
							details,
							createPublicTransportIcon(area, overlay,
									drawableFactory), FormatUtils.toColor(
									ptStop.color), drawable, clickListener,
							false));
				}
			}
		} else {

			// Totals come from the split's last cumulative entries when a fix was available,
			// otherwise from the route's length at segment 0 and routeData.totalTime.
			double routeDistance = 0.0;
			long routeTime = 0;
			if (split != null) {
				routeDistance = split.distances[split.distances.length - 1];
				routeTime = split.indices[split.indices.length - 1];
			} else {
				routeDistance = route.getSegmentLength(0);
				routeTime = routeData.totalTime;
			}

			final DrawableKey key = DrawableKey
					.forSvg(R.string.svg_m_STRAIGHT);

			// The point count bounds the pointDetails lookups for street names below.
			final int waypointListSize = routeData.pointCount();
			for (int i = 0; i < routeData.elements.length; i++) {
				RouteElement segment = routeData.elements[i];
				final ManeuverKind maneuverOrWaypoint = segment.payload;

				// Skip elements the user has already passed
				if ((this.locator != null) && (this.locator.segmentIndex != null && segment.index < this.locator.segmentIndex))
					continue;

				final int positionIndex = segment.index;

				final float distance = route.getSegmentLength(positionIndex);
				// Time left is the total minus the time at this point, using 0 for points at or
				// past the point count. For example, a total of 900 with 300 at the point gives
				// 600 s, formatted from milliseconds.
				final String timeLeft = FormatUtils
						.formatDuration(1000L * (int) (routeTime - (positionIndex >= route.routeData
								.pointCount() ? 0 : route.routeData.pointDetails.get(
								positionIndex).getTime())));
				// Distance left is the total minus the length at this point; a total of 5000 with
				// 1200 here gives 3800, formatted in the formatter's units.
				final String distanceLeft = FormatUtils.formatDistance(routeDistance
						- distance, resources);
				final String second = timeLeft + " / " + distanceLeft;

				if (maneuverOrWaypoint instanceof NavigationCue) {
					final NavigationCue headline = (NavigationCue) maneuverOrWaypoint;

					String name = FormatUtils.isNotEmpty(headline.name) ? headline.name
							: "";

					// The street name is added only for indexes inside the point list; a cue with
					// both a name and a street gives "name, street", and either one alone is used
					// as is.
					if (positionIndex < waypointListSize) {
						String streetName = routeData.pointDetails
								.get(positionIndex).getStreetName();
						if (FormatUtils.isNotEmpty(streetName)) {
							if (FormatUtils.isNotEmpty(name))
								name = name + ", ";
							name = name + streetName;
						}
					}

					// A null key leaves the row without an icon.
					final DrawableKey maneuverKey = ManeuverIcons.forManeuver(segment, false);

					// The row's waypoint is the landmark at the element's index, so landmarks must
					// have an entry for every element index reached here.
					items.add(new ManeuverDetailItem(name, second, new Waypoint(
							new PointLocation(new GridPoint(
									routeData.landmarks.landmarks[positionIndex].getLatitude(), routeData.landmarks.landmarks[positionIndex].getLongitude()))),
							maneuverKey != null ? this
									.createManeuverIcon(maneuverKey) : null, null,
							true));

				} else if (maneuverOrWaypoint instanceof Waypoint) {
					Waypoint waypoint = (Waypoint) maneuverOrWaypoint;
					final String name = waypoint.getDescription();
					String headline = FormatUtils.isNotEmpty(name) ? name : "";
					final StringBuilder secondStringBuilder = new StringBuilder();
					secondStringBuilder.append(second);
					// Only elements from j up to the one before last, and never the first, get the
					// waypoint label; with four elements and j = 1, elements 1 and 2 are labelled.
					if (i >= j && i < routeData.elements.length - 1) {
						if (i != 0) {
							secondStringBuilder.append("  /  ");
							secondStringBuilder.append(resources
									.getString(R.string.waypoint));
						}
					}
					items.add(new ManeuverDetailItem(headline,
							secondStringBuilder.toString(), waypoint,
							this.createManeuverIcon(key), null, true));
				}
			}
		}

		return items;
	}

	/**
	 * Lets the calling screen read the waypoint from either an action.maneuver or an
	 * action.pto_stop result.
	 */
	public static Waypoint getWaypointFromResult(Intent data) {
		return Waypoint
				.fromHolder(DataChunkParcelable.fromIntent(data,
						"result.waypoint"));
	}

	/**
	 * Returns the public transport icon for ptIcon with the overlay badge drawn at half size in
	 * the bottom right corner when one is given; otherwise returns the bare icon, which may be
	 * null.
	 */
	static Drawable createPublicTransportIcon(final int ptIcon,
			final Integer overlay, DrawableFactory drawableFactory) {
		final Drawable baseDrawable = drawableFactory.createDrawable(DrawableKey
				.fromIcon(ptIcon, IconStoreKind.PUBLIC_TRANSPORT));

		if ((baseDrawable != null) && (overlay != null)) {
			final Drawable overlayDrawable = drawableFactory
					.createDrawable(DrawableKey.fromResource(overlay));

			// The base is padded right and bottom by how much the overlay exceeds it, so the layer
			// is large enough to hold the overlay; a 48 px overlay on a 32 px icon adds 16 px.
			int widthDiff = Math.max(overlayDrawable.getIntrinsicWidth()
					- baseDrawable.getIntrinsicWidth(), 0);
			int heightDiff = Math.max(overlayDrawable.getIntrinsicHeight()
					- baseDrawable.getIntrinsicHeight(), 0);

			ScaleDrawable scaledOverlayDrawable = new ScaleDrawable(
					overlayDrawable, Gravity.BOTTOM | Gravity.RIGHT,
					0.5f, 0.5f);
			// A ScaleDrawable draws nothing at level 0; level 1 makes it draw at its scaled size.
			scaledOverlayDrawable.setLevel(1);
			Drawable[] layers = new Drawable[2];
			layers[0] = new InsetDrawable(baseDrawable, 0, 0, widthDiff,
					heightDiff);
			layers[1] = scaledOverlayDrawable;
			return new LayerDrawable(layers);
		} else
			return baseDrawable;
	}

	@Override
	public final void onNearbyCarParkSelected(NearbyCarParks nearbyCarParks,
			int selected) {
		// Hands the car park list and the chosen index back to the caller, which can pass the
		// result Intent to deliverNearbyCarParkResult.
		this.returnResult(new Intent().setAction("action.nearby_car_parks")
				.putExtra("result.nearby_car_parks", nearbyCarParks)
				.putExtra("result.nearby_car_park_index", selected));
	}

	public static void deliverNearbyCarParkResult(Intent data,
			NearbyCarParksController.NearbyCarParksListener nearbyCarParksListener) {
		// Reads back what onNearbyCarParkSelected stored; a missing index arrives as -1 and is
		// passed on unchanged.
		final NearbyCarParks nearbyCarParks = data
				.getParcelableExtra("result.nearby_car_parks");
		final int selected = data.getIntExtra(
				"result.nearby_car_park_index", -1);

		nearbyCarParksListener.onNearbyCarParkSelected(nearbyCarParks, selected);
	}

	@Override
	public final <T> void onItemSelected(T item) {
		// Only waypoint-list items with a point return a result; any other item is ignored.
		if (item instanceof WaypointsListItem.Waypoint) {
			Waypoint waypoint = ((WaypointsListItem.Waypoint) item).point;
			if (waypoint != null) {
				this.returnResult(new Intent().setAction(
						"action.maneuver").putExtra(
						"result.waypoint",
						DataChunkParcelable.fromBuilder(waypoint)));
			}
		}
	}

	// 30dp icon plus padding on both sides
	static int getMapButtonSize(Resources resources) {
		final int padding = resources
				.getDimensionPixelSize(R.dimen.map_button_padding);
		final float scale = resources.getDisplayMetrics().density;
		// At density 2.0 with 8 px padding this gives 30 * 2 + 8 * 2 = 76 px.
		return (int) (30 * scale) + padding * 2;
	}
}
