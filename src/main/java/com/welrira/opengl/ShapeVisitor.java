package com.welrira.opengl;

/**
 * Called for each item of a tile of the visited kind.
 */
public interface ShapeVisitor<T> {

	void visit(T item);
}
