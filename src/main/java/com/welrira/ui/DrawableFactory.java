/*
 * Turns a DrawableKey into an Android Drawable by branching on its kind. Framework drawables come
 * straight from Resources, and vector keys are parsed from SVG path strings by SvgPathParser and
 * cached. Layered images are fetched from the shared CategoryDrawableCache, with place-category
 * keys first swapped through resolveKey.
 */
package com.welrira.ui;

import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.SparseArray;

import com.welrira.icons.CategoryDrawableCache;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconSet;
import com.welrira.ui.graphics.icons.IconStoreKind;

public final class DrawableFactory {
	private final Resources resources;
	/**
	 * Parsed paths keyed by string resource id; createDrawable fills it on first use and nothing
	 * removes entries.
	 */
	private final SparseArray<Path> vectors;

	public final CategoryDrawableCache iconStore;

	public DrawableFactory(Resources resources, CategoryDrawableCache iconStore) {
		this.resources = resources;

		this.iconStore = iconStore;
		this.vectors = new SparseArray<>();
	}

	public final Drawable createDrawable(DrawableKey key) {
		switch (key.kind) {

		case RESOURCE_DRAWABLE:

			return resources.getDrawable(key.id);

		case RESOURCE_VECTOR:

			int vectorId = key.id;
			Path path = vectors.get(vectorId);
			if (path == null) {
				// Only the first request for an id parses the string; later requests reuse the
				// same Path, each wrapped in a new ShapeDrawable whose PathShape scales it from
				// key.width by key.height to the drawable bounds.
				vectors.put(vectorId, path = SvgPathParser.parseSvgPath(resources.getString(vectorId)));
			}
			ShapeDrawable result = new ShapeDrawable(new PathShape(path, key.width, key.height));

			return result;

		case LAYERED_IMAGE:

			// Place categories are first mapped to their icon key
			if (key.storeKind == IconStoreKind.PLACE_CATEGORY) {
				// The replacement key supplies both the store kind and the id used in the lookup
				// below.
				key = resolveKey(key.id);
			}

			return iconStore.getDrawable(key.storeKind, key.id);

		default:

			// Any kind without a branch here is rejected.
			throw new IllegalArgumentException();
		}
	}

	public final DrawableKey resolveKey(int category) {
		return iconStore.getPlaceIcon(category);
	}

	public final IconSet getIconStore(IconStoreKind kind) {
		return this.iconStore.getIconSet(kind);
	}

}
