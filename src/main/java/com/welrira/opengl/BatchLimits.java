package com.welrira.opengl;

/**
 * How much one mesh builder holds: its vertices, its indices and its index groups.
 */
public interface BatchLimits {

	int vertexCapacity();

	int indexCapacity();

	int groupCapacity();
}
