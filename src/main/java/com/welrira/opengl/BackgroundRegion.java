package com.welrira.opengl;

import com.welrira.model.storage.TypedBundle;

/**
 * Rectangle, in texels, that a text style's background takes in a glyph atlas, and the regions
 * of its parts.
 */
public final class BackgroundRegion implements TypedBundle.BundleProvider {
	final int x;
	final int y;
	final int width;
	final int height;
	final TextureRegion[] regions;

	BackgroundRegion(int x, int y, int width, int height, TextureRegion[] regions) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.regions = regions;
	}

	BackgroundRegion(TypedBundle bundle) {
		this(bundle.getInteger("x"), bundle.getInteger("y"), bundle.getInteger("width"), bundle.getInteger("height"),
				TextureRegion.readArray(bundle.getBundleArray("regions")));
	}

	@Override
	public TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("x", x);
		bundle.put("y", y);
		bundle.put("width", width);
		bundle.put("height", height);
		bundle.put("regions", regions);
		return bundle;
	}
}
