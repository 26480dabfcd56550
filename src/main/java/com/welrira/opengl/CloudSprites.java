/*
 * Packs four corner drawables side by side into one strip of a shared text texture and hands out
 * one texture region per corner. The constructor measures the strip: each drawable's intrinsic
 * width plus a one-pixel gap before, between and after them, and the tallest height plus a gap
 * above and below. drawGlyphs paints the strip on the atlas canvas and stores the regions it
 * computes. regionFor later picks one of them by corner name, and setLayout can supply the stored
 * strip instead.
 */
package com.welrira.opengl;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.welrira.resources.ResourceIds;

final class CloudSprites implements TextAtlas.TextStyle, TextStyleSet {
	private final int outline;
	private final int[] drawableIds;
	private final Resources resources;
	private final int width;
	private final int height;
	private BackgroundRegion spriteSheet;

	CloudSprites(Resources resources) {
		this.resources = resources;

		this.outline = 1;
		// The order fixes the index that regionFor returns: 0 top right, 1 top left, 2 bottom
		// right, 3 bottom left.
		this.drawableIds = new int[4];
		drawableIds[0] = ResourceIds.drawable.chmurka_top_right;
		drawableIds[1] = ResourceIds.drawable.chmurka_top_left;
		drawableIds[2] = ResourceIds.drawable.chmurka_bottom_right;
		drawableIds[3] = ResourceIds.drawable.chmurka_bottom_left;

		// Example: drawables 20, 20, 24 and 24 pixels wide and at most 16 tall give a width of 5 +
		// 88 = 93 and a height of 18.
		int width = (drawableIds.length + 1) * outline;
		int height = 0;
		for (int drawableId : drawableIds) {
			final Drawable drawable = resources.getDrawable(drawableId);
			width += drawable.getIntrinsicWidth();
			height = Math.max(height, drawable.getIntrinsicHeight());
		}
		this.width = width;
		this.height = height + outline * 2;
	}

	@Override
	public final TextureRegion regionFor(String colorHex) {
		final int index;
		// valueOf throws IllegalArgumentException for a name that matches no constant, and every
		// constant without its own case gets index 0; spriteSheet must already be set by setLayout
		// or drawGlyphs.
		switch (EHazeVariant.valueOf(colorHex)) {
			case TOP_LEFT: index = 1; break;
			case BOTTOM_RIGHT: index = 2; break;
			case BOTTOM_LEFT: index = 3; break;
			default: index = 0;
		}
		return spriteSheet.regions[index];
	}

	@Override
	public final int getPadding() {
		// Gives the atlas the strip width from the constructor; getOutline gives the strip height.
		return width;
	}

	@Override
	public final int getOutline() {
		return height;
	}

	@Override
	public final void setLayout(BackgroundRegion layout) {
		this.spriteSheet = layout;
	}

	@Override
	public final BackgroundRegion drawGlyphs(Canvas canvas, int textureY, int y, int width, int height) {
		// Here width and height are the texture's size, so u and v turn pixels into texture
		// coordinates.
		final float u = 1.0f / width;
		final float v = 1.0f / height;

		final int count = drawableIds.length;
		final TextureRegion regions[] = new TextureRegion[count];
		int x = outline;
		for (int i = 0; i < count; i++) {
			int posY = outline;
			final Drawable drawable = resources.getDrawable(drawableIds[i]);
			final int w = drawable.getIntrinsicWidth();
			final int h = drawable.getIntrinsicHeight();
			drawable.setBounds(x, posY, x + w, posY + h);
			drawable.draw(canvas);

			final int tempX = 0 + x;
			// V is flipped: the region's v is counted from the texture's bottom edge, using the
			// sprite's lower edge at textureY + outline + h.
			final int tempY = textureY + outline + h;
			regions[i] = new TextureRegion(
					tempX * u,
					1.0f - tempY * v,
					w * u,
					h * v
			);
			// Advance past the sprite and a one-pixel gap, matching the constructor's width sum.
			x += w + outline;
		}
		// The y argument only positions the returned strip; drawing always starts at canvas row
		// outline.
		return spriteSheet = new BackgroundRegion(
				0,
				y,
				this.width,
				this.height,
				regions
		);
	}

	@Override
	public final int colorFor(int glyphCode, String colorHex) {
		// Every glyph is drawn opaque black, whatever the code or colour.
		return 0xff000000;
	}
}
