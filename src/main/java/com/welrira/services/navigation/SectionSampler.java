package com.welrira.services.navigation;

import com.welrira.datamodel.GridPoint;

import java.util.List;

/**
 * Samples a route section's points for the map labels placed along it.
 */
public final class SectionSampler {

	public final List<GridPoint> points;

	public SectionSampler(PointSource source) {
		this.points = source.getPoints();
	}
}
