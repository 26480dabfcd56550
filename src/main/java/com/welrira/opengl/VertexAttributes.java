/*
 * Resolves a program's vertex attribute locations from the declared specs and binds them to
 * interleaved vertex data. Offsets accumulate componentCount × byteSize over every spec in order,
 * including specs the program lacks, so later offsets stay aligned. enable sets the pointers with
 * the given stride and enables each array; disable turns them off again.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ForLoopReplaceableByForEach"})
public final class VertexAttributes {
	final int stride;
	private final Attribute[] attributes;

	private final class Attribute {
		final int location;
		final int size;
		final int type;
		final int offset;
		final boolean normalized;

		Attribute(int location, VertexAttribute spec, int offset) {
			this.location = location;
			size = spec.componentCount;
			type = spec.type.glType;
			this.offset = offset;
			normalized = spec.normalized;
		}
	}

	VertexAttributes(VertexAttribute[] attributes, int strideBytes, Program program) {
		final int programId = program.programId;

		int totalOffset = 0;
		final List<Attribute> used = new ArrayList<Attribute>(attributes.length);

		for (VertexAttribute spec : attributes) {
			final String name = spec.name;

			final int location = GLES20.glGetAttribLocation(programId, name);
			GlErrors.check("glGetAttribLocation " + name);
			// −1 means the program has no active attribute of that name; it is skipped, but its
			// bytes still count. Example: a 3-float position followed by 4 colour bytes gives
			// offsets 0 and 12.
			if (location != -1) {
				used.add(new Attribute(
						location,
						spec,
						totalOffset
				));
			}
			totalOffset += spec.componentCount * spec.type.byteSize;
		}

		this.stride = strideBytes;
		this.attributes = used.toArray(new Attribute[used.size()]);
	}

	public final void enable() {
		for (Attribute attr : attributes) {
			// The int-offset form reads from the buffer bound to GL_ARRAY_BUFFER, so a buffer must
			// be bound before enable.
			GLES20.glVertexAttribPointer(
					attr.location,
					attr.size,
					attr.type,
					attr.normalized,
					stride,
					attr.offset
			);
			GlErrors.check("glVertexAttribPointer");

			GLES20.glEnableVertexAttribArray(attr.location);
			GlErrors.check("glEnableVertexAttribArray");
		}
	}

	public final void disable() {
		for (Attribute attr : attributes) {
			GLES20.glDisableVertexAttribArray(attr.location);
			GlErrors.check("glDisableVertexAttribArray");
		}
	}
}
