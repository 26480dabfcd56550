package com.welrira.opengl;

/**
 * Receives each shape drawn in a pass, e.g. to find it again on a tap.
 */
public interface ShapeConsumer {

	void accept(GlShape shape);
}
