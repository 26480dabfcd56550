package com.welrira.opengl;

import com.welrira.ui.layout.metrics.ViewportSize;

import java.io.File;

/**
 * One cached texture directory: hands out its store, a renderer that fills and caches an atlas,
 * and textures loaded back from the cache.
 */
final class AtlasFactory {
	private final TextureDiskCache store;

	AtlasFactory(File directory, ViewportSize resolution) {
		this.store = new TextureDiskCache(directory, resolution);
	}

	TextureDiskCache getStore() {
		return store;
	}

	GlyphAtlasRenderer getRenderer() {
		return new GlyphAtlasRenderer(store);
	}

	BitmapTexture createTexture(GlyphAtlas layout) {
		return new BitmapTexture(layout, store);
	}
}
