package com.welrira.datamodel.routing.aggregate;

import com.welrira.datamodel.map.shapes.LevelPoint;
import com.welrira.ui.IconResolver;

import java.util.List;

/**
 * One load of a route at one zoom level: the collector that gathers it, fed with the route points
 * kept at that level.
 */
public final class RouteSettings {
	public final RouteCollector collector;

	public RouteSettings(byte level, double maxScale, boolean withObjects, IconResolver icons) {
		this.collector = new RouteCollector(level, maxScale, withObjects, icons);
	}

	public final void setLocator(List<LevelPoint> points) {
		if (points != null) {
			collector.addLine(points);
		}
	}
}
