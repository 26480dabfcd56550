/*
 * Adapts one icon set to the billboard source interface. Frame count, drawing and per-frame
 * metrics all come from the icon, with the mirror choice fixed at construction.
 */
package com.welrira.opengl;

import com.welrira.model.sprites.FrameMetrics;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.ui.graphics.DrawTarget;
import com.welrira.ui.graphics.icons.IconSet;

final class IconBillboard implements BillboardSource {
	private final int mirrored;
	private final IconSet icon;

	IconBillboard(IconSet img, boolean isMirrored) {
		super();
		icon = img;
		// Stored as 1 or 0 because the icon's draw and frame calls take the mirror flag as an int.
		mirrored = isMirrored ? 1 : 0;
	}

	@Override
	public final RevisionDigest getLayerType() {
		return icon.spriteSheet.revision;
	}

	@Override
	public final int getSize() {
		return icon.frameCount();
	}

	@Override
	public final void draw(int frame, DrawTarget target, float x, float y) {
		icon.draw(target, x, y, frame, mirrored, 1f);
	}

	@Override
	public final TileSpan getGlyphMetrics(int frame) {
		// The frame's metrics are fetched once per call. The returned span reads width, height and
		// offsets from that object every time it is asked.
		final FrameMetrics metrics = icon.getFrame(frame, mirrored);
		return new TileSpan() {
			@Override
			public final int getWidth() {
				return metrics.getWidth();
			}

			@Override
			public final int getHeight() {
				return metrics.getHeight();
			}

			@Override
			public final float getOffsetX() {
				return metrics.getOffsetX();
			}

			@Override
			public final float getOffsetY() {
				return metrics.getOffsetY();
			}
		};
	}
}
