package com.welrira.graphics.mesh;

import java.nio.Buffer;

/**
 * A mesh in memory: its vertex bytes, its indices, and the index count of each range that is
 * drawn with its own call.
 */
public interface IndexedMesh {

	Buffer getVertexBuffer();

	Buffer getIndexBuffer();

	int[] getIndexCounts();

	int getRangeCount();

	boolean isByteIndexed();
}
