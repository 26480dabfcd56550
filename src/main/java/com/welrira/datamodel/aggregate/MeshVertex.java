package com.welrira.datamodel.aggregate;

/**
 * A triangle corner's position with its piece's layer as the third component.
 */
final class MeshVertex {
	final float x;
	final float y;
	final int z;

	MeshVertex(float x, float y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
