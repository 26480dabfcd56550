package com.welrira.opengl;

/**
 * Tile uniforms that also size points and text: the point size, and the screen size with the halo
 * size around glyphs.
 */
public abstract class TextUniforms extends TileUniforms {

	public abstract void applyPointSize(int pointSizeHandle);

	public abstract void applyScreenSize(int screenSizeHandle, int haloSizeHandle);
}
