package com.welrira.opengl;

/**
 * The size route call-outs are drawn at this frame. textScale is the call-out font's pixels per
 * text-height unit, the unit the call-outs are measured in; billboards get getUnit() as their scale
 * unit, and one text-height unit then spans getUnit() / 3 of the clip height, i.e. textScale
 * screen pixels. The call-out rectangles are measured in pixels of the call-out font, fontHeight
 * pixels per text-height unit.
 */
public final class LabelStyle {
	public float textScale = 1f;
	float fontHeight = 1f;
	private int viewportHeight;

	public final void update(Camera camera) {
		this.viewportHeight = camera.projection.height;
	}

	/**
	 * The billboards' scale unit: a text-height unit in sixths of the viewport height.
	 */
	public final float getUnit() {
		return 6f * textScale / viewportHeight;
	}

	/**
	 * Screen pixels per pixel of the call-out font.
	 */
	public final float getScale() {
		return textScale / fontHeight;
	}
}
