package com.welrira.opengl;

/**
 * The size route call-outs are drawn at this frame. Billboards get textScale as their scale
 * unit, and one text-height unit then spans textScale / 3 of the clip height, i.e.
 * textScale * viewport height / 6 screen pixels; the call-out sizes are measured in pixels of the
 * call-out font, fontHeight pixels per text-height unit.
 */
public final class LabelStyle {
	public float textScale = 1f;
	float fontHeight = 1f;
	private int viewportHeight;

	public final void update(Camera camera) {
		this.viewportHeight = camera.projection.height;
	}

	/**
	 * Screen pixels per pixel of the call-out font.
	 */
	public final float getScale() {
		return textScale * viewportHeight / 6f / fontHeight;
	}
}
