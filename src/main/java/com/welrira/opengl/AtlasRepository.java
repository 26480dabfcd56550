package com.welrira.opengl;

import com.welrira.ui.layout.metrics.ViewportSize;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one AtlasFactory per texture directory, so each cache directory is checked once.
 */
final class AtlasRepository {
	private static final AtlasRepository instance = new AtlasRepository();

	private final Map<String, AtlasFactory> factories = new HashMap<String, AtlasFactory>();

	static AtlasRepository getInstance() {
		return instance;
	}

	synchronized AtlasFactory open(File directory, ViewportSize resolution) {
		String path = directory.getAbsolutePath();
		AtlasFactory factory = factories.get(path);
		if (factory == null) {
			factory = new AtlasFactory(directory, resolution);
			factories.put(path, factory);
		}
		return factory;
	}
}
