package com.welrira.opengl.geometry;

import com.welrira.datamodel.routing.aggregate.RouteSegment;

/**
 * The values that the vertices of one kind share, looked up by the vertex kind while a mesh is
 * written; null where a format has none.
 */
public interface AttributeMap {

	RouteSegment get(int kind);
}
