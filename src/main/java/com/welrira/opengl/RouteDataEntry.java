package com.welrira.opengl;

import com.welrira.datamodel.aggregate.tiles.PlaceSegment;

import java.util.Collection;

/**
 * What one tile shows of one route: the line mesh, drawn with the route program, the places along
 * the route, and its icons.
 */
final class RouteDataEntry extends TileContent {
	private final MeshSource mesh;
	final PlaceSegment[] segments;
	DrawableBuffer lines;
	RouteTileData tileData;

	RouteDataEntry(MeshSource mesh, Collection<PlaceSegment> places, RenderBatch batch) {
		super(batch);
		this.mesh = mesh;
		this.segments = places.toArray(new PlaceSegment[places.size()]);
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
