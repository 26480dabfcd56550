package com.welrira.opengl;

/**
 * The shader programs the map draws with. They belong to one GL context, so init makes them again
 * for every new surface.
 */
final class RenderTargets implements GlHandler {
	RouteRenderer routeShader;
	TileShader tileShader;
	GlyphRenderer glyphRenderer;
	LabelShader labelShader;
	LabelShader spriteShader;

	void init() {
		routeShader = new RouteRenderer();
		tileShader = new TileShader();
		glyphRenderer = new GlyphRenderer();
		labelShader = new LabelShader(false);
		spriteShader = new LabelShader(true);
	}

	@Override
	public RouteRenderer getRouteShader() {
		return routeShader;
	}

	@Override
	public TileShader getTileShader() {
		return tileShader;
	}

	@Override
	public LabelShader getLabelShader() {
		return labelShader;
	}
}
