package com.welrira.datamodel.maps.compact;

/**
 * Fallback index that ignores every id and returns the same shared instances.
 */
public final class DefaultStyle implements MapIndex {
	private final ColorScheme backdrop = new SimpleColorScheme(0, 0x808080),
			highlight = new SimpleColorScheme(0xCCCCCC, 0x222222),
			outline = new SimpleColorScheme(0xE0E0E0, 0);
	private final Category lineStyle = new Category();

	@Override
	public final ColorScheme getBackdrop(int id) {
		return backdrop;
	}

	@Override
	public final ColorScheme getHighlight(int id) {
		return highlight;
	}

	@Override
	public final ColorScheme getOutline() {
		return outline;
	}

	@Override
	public final Category getLineStyle(int id) {
		return lineStyle;
	}

	@Override
	public final ZoomLevel getZoomLevel(int id) {
		// Always null, so callers must handle the missing level and label.
		return null;
	}

	@Override
	public final CompactMapEntry getLabel(int id) {
		return null;
	}
}
