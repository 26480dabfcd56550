package com.welrira.opengl.api;

import com.welrira.opengl.TileUniforms;

/**
 * A program that draws quads placed relative to a tile: the tile matrix, then the offset and size
 * of each quad, around each draw.
 */
public interface Painter {

	void applyMatrix(TileUniforms matrix);

	void setTransform(float x, float y, float scaleX, float scaleY);

	void begin();

	void end();
}
