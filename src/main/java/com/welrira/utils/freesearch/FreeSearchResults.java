/*
 * Turns the chunks of a free-text search reply into display rows. The ProtocolHandler superclass
 * hands each stored bundle and its key to onBundleStored, and the key prefix decides whether the
 * bundle becomes a group, landmark or place row in items. Rows are appended in arrival order.
 * Distances are measured from origin when one was given; otherwise the distance carried by the
 * result is used.
 */
package com.welrira.utils.freesearch;

import android.content.Context;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.net.protocol.ProtocolHandler;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.search.results.Place;
import com.welrira.search.results.SearchGroup;
import com.welrira.search.results.SearchResult;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;

public class FreeSearchResults extends ProtocolHandler {

	public static final String logTag = "a";

	/**
	 * Public and mutable. Only onBundleStored adds to it and nothing here clears it, so a reused
	 * handler keeps its earlier rows.
	 */
	public ArrayList<PointListItem> items = new ArrayList<PointListItem>();

	private final PointListItemFactory iconFactory;
	private final LocationInfo origin;

	public FreeSearchResults(LiveRoutesOptions options, Context context, LocationInfo origin) {
		super(options);
		this.iconFactory = new PointListItemFactory(context);
		this.origin = origin;
	}

	@Override
	protected final int getMessageCode() {
		// The same code, as a hexadecimal string, is compared against chunk keys in
		// onBundleStored.
		return 131081;
	}

	@Override
	protected final void onBundleStored(String key, TypedBundle data) {

		// Matching is by prefix, so any key beginning with "group" counts. The prefixes are tested
		// in the order group, landmark, place.
		if (key.startsWith("group")) {
			SearchGroup group = new SearchGroup(data);

			// A group row carries only its name (empty when null) and two icon keys, one built
			// from the group id and one from its location.
			PointListItem item = new PointListItem(
					FormatUtils.nullToEmpty(group.name),
					null,
					null,
					PointListItemFactory.iconKey(group.groupId, IconStoreKind.RESULT_GROUP),
					null,
					PointListItemFactory.iconKey(group.location, IconStoreKind.RESULT_GROUP),
					true,
					PointListItem.ItemType.DEFAULT);

			items.add(item);
		}

		else if (key.startsWith("landmark")) {

			SearchResult result = new SearchResult(data);

			PointListItem item = iconFactory.fromResult(result, new Waypoint(result.location), distance(result));

			items.add(item);
		}

		else if (key.startsWith("place")) {
			Place place = new Place(data);
			// A place is wrapped in a PlaceDescriptor that keeps its id, type, category and
			// provider data for the waypoint. A landmark's waypoint is built from its location
			// alone.
			PlaceDescriptor placeDescriptor = new PlaceDescriptor(place.name, place.placeType, new Long(place.placeId), place.category, place.location, place.providerData);
			PointListItem item = iconFactory.fromResult(place, new Waypoint(placeDescriptor, null), distance(place));

			items.add(item);
		}

		else if (key.equals(Integer.toHexString(131081))) {
			// This key marks a reply with no results; it is only logged and items is left
			// unchanged.
			ClientEventLogger.getInstance().log(LogCategory.SEARCH, logTag, "No results found: %s %s", key, data);
		}

		else {
			// Keys matching none of the patterns are logged and dropped.
			ClientEventLogger.getInstance().log(LogCategory.SEARCH, logTag, "Chunk ignored: %s", key);
		}

	}

	/**
	 * Places pass through here as SearchResult. When origin is set, the approximated spherical
	 * distance from origin to the result's position replaces the distance sent with the result.
	 */
	private double distance(SearchResult result) {
		if (origin != null) {
			return FPSphericalProjection.distanceApproximated(origin.location, result.location.getPosition());
		} else {
			return result.distance;
		}
	}
}
