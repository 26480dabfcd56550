package com.welrira.services.navigation;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.opengl.haze.RouteTreeNode;

import java.util.List;

/**
 * Samples a route section's points for the map labels placed along it, and keeps the bounds tree
 * over them that the snapping and the map's visitors walk.
 */
public final class SectionSampler {

	/**
	 * A node is split in halves until it holds at most this many points.
	 */
	private static final int LEAF_SIZE = 8;

	public final List<GridPoint> points;

	public final RouteSnapshot snapshot;

	public SectionSampler(PointSource source) {
		this.points = source.getPoints();
		this.snapshot = new RouteSnapshot(points.isEmpty() ? null : new Node(points, 0, points.size() - 1));
	}

	/**
	 * The points start..end; its bounds also hold the points just before and after, so that the
	 * segments that leave the node lie in them.
	 */
	private static final class Node implements RouteTreeNode {
		private final List<GridPoint> points;
		private final int start;
		private final int end;
		private final BoundingBox bounds;
		private final Node left;
		private final Node right;

		Node(List<GridPoint> points, int start, int end) {
			this.points = points;
			this.start = start;
			this.end = end;
			GridBounds.Builder builder = new GridBounds.Builder();
			for (int i = Math.max(0, start - 1); i <= Math.min(points.size() - 1, end + 1); i++) {
				builder.add(points.get(i));
			}
			this.bounds = builder.build();
			if (end - start < LEAF_SIZE) {
				this.left = null;
				this.right = null;
			} else {
				int middle = (start + end) / 2;
				this.left = new Node(points, start, middle);
				this.right = new Node(points, middle + 1, end);
			}
		}

		@Override
		public final BoundingBox getBounds() {
			return bounds;
		}

		@Override
		public final RouteTreeNode getLeft() {
			return left;
		}

		@Override
		public final RouteTreeNode getRight() {
			return right;
		}

		@Override
		public final List<GridPoint> getPoints() {
			return points;
		}

		@Override
		public final int getStartIndex() {
			return start;
		}

		@Override
		public final int getEndIndex() {
			return end;
		}
	}
}
