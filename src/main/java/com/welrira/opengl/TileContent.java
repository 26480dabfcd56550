package com.welrira.opengl;

/**
 * The icons that a route or warnings layer shows on one tile. Built off the GL thread; its GL
 * objects are made when it is attached on the GL thread.
 */
class TileContent {
	final RenderBatch batch;

	TileContent(RenderBatch batch) {
		this.batch = batch;
	}

	void attach(GlHandler handler) {
		batch.prepare();
	}

	final void setActive(boolean active) {
		for (GlShape shape : batch.items) {
			shape.setActive(active);
		}
	}

	void update(double time, TileUniforms uniforms) {
		batch.updateAll(time, uniforms);
	}

	final void draw(int iconSize, LabelBuffer buffer, ZoomScale zoom, LabelShader shader, TileUniforms tileUniforms) {
		OverlayPass pass = new OverlayPass(buffer);
		batch.render(iconSize, pass, pass, zoom, shader, tileUniforms, 1.0f);
	}

	void release() {
		batch.finish();
	}
}
