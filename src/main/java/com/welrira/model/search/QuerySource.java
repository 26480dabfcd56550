package com.welrira.model.search;

import com.welrira.location.query.QueryCoordinates;
import com.welrira.net.protocol.objects.GeoPoint;

/**
 * What a search is made from: the typed text, a location shortcut and reference coordinates, the
 * last two possibly null.
 */
public interface QuerySource {
	String getText();

	QueryCoordinates getLocation();

	GeoPoint getCoordinates();
}
