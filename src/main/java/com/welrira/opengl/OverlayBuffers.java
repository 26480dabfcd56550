package com.welrira.opengl;

import com.welrira.datamodel.aggregate.Place;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The overlay passes of a frame: place icons, the smaller warning icons, the places of the route
 * layer drawn at distant scale, the route's public transport stops and the drawable pins.
 */
final class OverlayBuffers {
	final LabelBuffer primaryLabels = new LabelBuffer(IconStoreKind.PLACE_CATEGORY);
	final LabelBuffer secondaryLabels = new LabelBuffer(IconStoreKind.WARNING);
	final LabelBuffer distantLabels = new LabelBuffer(IconStoreKind.PLACE_CATEGORY);
	final LabelBuffer routeLabels = new LabelBuffer(IconStoreKind.PUBLIC_TRANSPORT);
	final LabelBuffer routeIcons = new LabelBuffer(null);

	void clear() {
		primaryLabels.clear();
		secondaryLabels.clear();
		distantLabels.clear();
		routeLabels.clear();
		routeIcons.clear();
	}

	/**
	 * The places as drawn with this icon, for picking.
	 */
	List<MapGraphic> graphicsFor(Collection<Place> places, DrawableKey icon) {
		List<MapGraphic> graphics = new ArrayList<>(places.size());
		for (Place place : places) {
			graphics.add(new MapGraphic(place, icon));
		}
		return graphics;
	}
}
