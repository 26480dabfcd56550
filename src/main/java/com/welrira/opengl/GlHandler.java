package com.welrira.opengl;

/**
 * The programs of the current GL context that tile contents are set up and drawn with.
 */
interface GlHandler {

	RouteRenderer getRouteShader();

	TileShader getTileShader();

	LabelShader getLabelShader();
}
