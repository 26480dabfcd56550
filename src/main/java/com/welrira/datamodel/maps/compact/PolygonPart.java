/*
 * Encodes one polygon part as varints: its type, the number of indices, then each vertex index.
 * read reverses this using a shared cursor. toString names type codes 0 to 6 as point, line and
 * triangle primitives; any other code prints with no name.
 */
package com.welrira.datamodel.maps.compact;

import java.io.ByteArrayOutputStream;

final class PolygonPart {

	final int type;
	final int[] indices;

	private PolygonPart(int type, int[] indices) {
		this.type = type;
		this.indices = indices;
	}

	public final void write(ByteArrayOutputStream buffer) {
		VarInt.writeVarInt(buffer, type);
		VarInt.writeVarInt(buffer, indices.length);
		for (int i = 0, length = indices.length; i < length; ++i) {
			VarInt.writeVarInt(buffer, indices[i]);
		}
	}

	/**
	 * origin[0] is the read position and is left just past this part, so parts can be read one
	 * after another.
	 */
	public static PolygonPart read(byte[] buffer, int[] origin) {
		int type = VarInt.readVarInt(buffer, origin);
		int length = VarInt.readVarInt(buffer, origin);
		final int[] indices = new int[length];
		for (int j = 0, count = indices.length; j < count; ++j) {
			indices[j] = VarInt.readVarInt(buffer, origin);
		}
		return new PolygonPart(type, indices);
	}

	// --- Inquiries

	@Override
	public final String toString() {
		final StringBuffer buffer = new StringBuffer();
		switch (type) {
			case 0:
				buffer.append("Points");
				break;
			case 1:
				buffer.append("Lines");
				break;
			case 2:
				buffer.append("Line-strip");
				break;
			case 3:
				buffer.append("Line-loop");
				break;
			case 4:
				buffer.append("Triangles");
				break;
			case 5:
				buffer.append("Tri-strip");
				break;
			case 6:
				buffer.append("Tri-fan");
				break;
		}
		buffer.append('[');
		// A comma follows every index except the last. Example: type 4 with indices 0, 1, 2 prints
		// Triangles[0,1,2].
		for (int i = 0, stickLen = indices.length, walkLen = stickLen; i < walkLen; ++i) {
			int idx = indices[i];
			buffer.append(idx);
			if (i + 1 < stickLen) {
				buffer.append(',');
			}
		}
		buffer.append(']');
		return buffer.toString();
	}

} // PolygonPart
