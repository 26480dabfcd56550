package com.welrira.ui.warnings;

import android.support.v4.util.Pair;

import com.welrira.datamodel.GeoPoint;

import java.util.List;

/**
 * Told of the warnings near the position, each with its distance, nearest and most pressing
 * first.
 */
public interface ModelListener {
	/**
	 * @param trustme false asks the listener to drop its selection rather than pick from the list
	 */
	void showWarnings(List<Pair<WarningPair, Double>> warnings, GeoPoint center, boolean trustme);
}
