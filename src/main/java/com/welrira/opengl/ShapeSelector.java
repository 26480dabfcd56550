package com.welrira.opengl;

/**
 * Picks what of a shape is drawn in a pass: the shape itself, or null to leave it out (e.g. an
 * icon hidden by a label laid out over it).
 */
public interface ShapeSelector {

	GlShape select(GlShape shape);
}
