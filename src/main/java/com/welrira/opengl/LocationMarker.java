package com.welrira.opengl;

import android.content.res.Resources;
import android.util.SparseArray;

import com.welrira.ui.IconResolver;

/**
 * The position marker: one icon per marker type (the location icons that the icon resolver names
 * for the types 1 to 4), the accuracy ring around it and the ring pointing to the destination.
 */
final class LocationMarker {
	private static final int[] MARKER_TYPES = {1, 2, 3, 4};

	final PositionTracker tracker;
	final TileUniforms origin = new TileUniforms();
	final SparseArray<MarkerSet> markers = new SparseArray<>();
	final MarkerSet directionRing;
	final MarkerSet accuracyRing;
	final ViewState accuracyBlend = new ViewState();
	final ViewState directionBlend = new ViewState();
	final ViewState markerBlend = new ViewState();

	/**
	 * Needs a current GL context.
	 */
	LocationMarker(PositionTracker tracker, Resources resources, IconResolver icons, Texture directionRing, Texture accuracyRing) {
		this.tracker = tracker;
		int[] drawables = new int[MARKER_TYPES.length];
		for (int i = 0; i < MARKER_TYPES.length; i++) {
			drawables[i] = icons.resolveIconCode(MARKER_TYPES[i]);
		}
		IconAtlas atlas = IconAtlas.create(resources, drawables);
		for (int i = 0; i < MARKER_TYPES.length; i++) {
			markers.put(MARKER_TYPES[i], new MarkerSet(atlas, atlas.getRegion(drawables[i])).build());
		}
		this.directionRing = new MarkerSet(directionRing).build();
		this.accuracyRing = new MarkerSet(accuracyRing).build();
	}
}
