package com.welrira.services.navigation;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.PathSegmentNode;
import com.welrira.opengl.haze.RouteSnapshot;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Samples a route section's points for the map labels placed along it, and keeps the bounds tree
 * over them that the snapping and the map's visitors walk.
 */
public final class SectionSampler {

	public final List<GridPoint> points;
	public final PointSource polyline;
	/**
	 * The bounds tree over the points.
	 */
	public final RouteSnapshot snapshot;

	public SectionSampler(PointSource source) {
		this.points = source.getPoints();
		this.polyline = source;
		this.snapshot = new RouteSnapshot(points.isEmpty() ? null : new PathSegmentNode(new Executor() {
			@Override
			public final void execute(Runnable command) {
				command.run();
			}
		}, 0, points, 0, points.size() - 1, new GridBounds.CoordinateBuilder()));
	}
}
