package com.welrira.opengl;

/**
 * A mesh drawn with the attributes of one program: binding it also enables them.
 */
final class AttributeBuffer extends DrawableBuffer {
	private final DrawableBuffer buffer;
	private final VertexAttributes attributes;

	AttributeBuffer(DrawableBuffer buffer, VertexAttributes attributes) {
		this.buffer = buffer;
		this.attributes = attributes;
	}

	@Override
	public final void bind() {
		buffer.bind();
		attributes.enable();
	}

	@Override
	public final void draw(int mode) {
		buffer.draw(mode);
	}

	@Override
	public final void unbind() {
		attributes.disable();
		buffer.unbind();
	}

	@Override
	public final void delete() {
		buffer.delete();
	}
}
