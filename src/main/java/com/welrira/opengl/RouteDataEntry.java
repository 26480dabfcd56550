package com.welrira.opengl;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.aggregate.tiles.PlaceSegment;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.AttributeMap;
import com.welrira.opengl.geometry.TaggedPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What one tile shows of one route: the line mesh built from the route's pieces in the tile (a
 * strip as wide as 1/32 of the tile, the route texture repeating every 8 half widths), drawn with
 * the route program, the places along the route, and its icons.
 */
final class RouteDataEntry extends TileContent {
	private static final int MAX_PIECES = 16384;

	private final HazeMesh<TaggedPoint> mesh;
	final PlaceSegment[] segments;
	DrawableBuffer lines;
	RouteTileData tileData;

	RouteDataEntry(TileIdentifier tile, Collection<float[]> geometry, Collection<PlaceSegment> places, RenderBatch batch) {
		super(batch);
		this.mesh = buildMesh(tile, geometry);
		this.segments = places.toArray(new PlaceSegment[places.size()]);
	}

	private static HazeMesh<TaggedPoint> buildMesh(TileIdentifier tile, Collection<float[]> geometry) {
		final int pieces = Math.min(geometry.size(), MAX_PIECES);
		final List<RouteSegment> vertices = new ArrayList<RouteSegment>(4 * pieces);
		HazeMesh<TaggedPoint> mesh = new HazeMesh<TaggedPoint>(RouteVertexFormat.getInstance(), new AttributeMap() {
			@Override
			public RouteSegment get(int kind) {
				return vertices.get(kind);
			}
		}, new BatchLimits() {
			@Override
			public int vertexCapacity() {
				return 4 * pieces;
			}

			@Override
			public int indexCapacity() {
				return 6 * pieces;
			}

			@Override
			public int groupCapacity() {
				return 1;
			}
		});
		double span = GridPoint.gridToLatitude(1 << (32 - tile.level));
		float halfWidth = (float) (span / 32.0);
		float widthToLength = 1.0f / (8.0f * halfWidth);
		double cos = Math.cos(Math.toRadians(tile.getLat()));
		MeshBuilder<TaggedPoint> builder = mesh.meshBuilder;
		builder.begin();
		int piece = 0;
		for (float[] line : geometry) {
			if (piece == pieces) {
				break;
			}
			double dx = (line[2] - line[0]) * cos;
			double dy = line[3] - line[1];
			double length = Math.hypot(dx, dy);
			float offsetX = length > 0.0 ? (float) (-dy / length / cos * halfWidth) : 0.0f;
			float offsetY = length > 0.0 ? (float) (dx / length * halfWidth) : 0.0f;
			float along = line[4];
			float end = (float) (along + Math.hypot(line[2] - line[0], line[3] - line[1]));
			short a = vertex(builder, vertices, line[0], line[1], -offsetX, -offsetY, along, widthToLength, 0.0f, piece << 10);
			short b = vertex(builder, vertices, line[0], line[1], offsetX, offsetY, along, widthToLength, 1.0f, piece << 10);
			short c = vertex(builder, vertices, line[2], line[3], offsetX, offsetY, end, widthToLength, 1.0f, piece << 10 | 1023);
			short d = vertex(builder, vertices, line[2], line[3], -offsetX, -offsetY, end, widthToLength, 0.0f, piece << 10 | 1023);
			builder.addQuad(a, b, c, d);
			piece++;
		}
		builder.end();
		return mesh;
	}

	private static short vertex(MeshBuilder<TaggedPoint> builder, List<RouteSegment> vertices, float x, float y,
								float offsetX, float offsetY, float along, float widthToLength, float u, int tag) {
		vertices.add(new RouteSegment(x, y, along, widthToLength, u, 0.0f));
		return builder.addVertex(new TaggedPoint(vertices.size() - 1, offsetX, offsetY, tag));
	}

	@Override
	void attach(GlHandler handler) {
		super.attach(handler);
		lines = new AttributeBuffer(mesh.getPrimitives(), RouteVertexFormat.getInstance().createBuffer(handler.getRouteShader()));
		tileData = new RouteTileData(lines, segments);
	}

	@Override
	void release() {
		super.release();
		if (lines != null) {
			lines.delete();
			lines = null;
			tileData = null;
		}
	}
}
