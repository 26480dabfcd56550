package com.welrira.opengl;

/**
 * One overlay pass over a batch: draws the shapes of the buffer's icon kind (pins of the drawables
 * atlas when the kind is null) and records each drawn one in the buffer for picking.
 */
final class OverlayPass implements ShapeSelector, ShapeConsumer {
	private final LabelBuffer buffer;

	OverlayPass(LabelBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public final GlShape select(GlShape shape) {
		return shape.getKind() == buffer.kind ? shape : null;
	}

	@Override
	public final void accept(GlShape shape) {
		buffer.add(shape.toGraphic());
	}
}
