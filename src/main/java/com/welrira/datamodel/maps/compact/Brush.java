/*
 * Holds one brush: an identifier plus a day color and a night color, read from a TypedBundle and
 * written back under the same three keys so fromStorage and toBundle round-trip. fromStorage
 * yields null for a null holder instead of building an empty brush.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Brush implements ColorScheme, BundleProvider {
	public final int identifier;
	private final int dayColor;
	private final int nightColor;

	private Brush(TypedBundle bundle) {
		identifier = bundle.getInteger("identifier");
		dayColor = bundle.getInteger("day.color");
		nightColor = bundle.getInteger("night.color");
	}

	public static Brush fromStorage(StorageHolder holder) {
		return holder != null ? new Brush(holder.asBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putInt("identifier", identifier);
		bundle.putInt("day.color", dayColor);
		bundle.putInt("night.color", nightColor);
		return bundle;
	}

	@Override
	public final int getDayColor() {
		return dayColor;
	}

	@Override
	public final int getNightColor() {
		return nightColor;
	}

	@Override
	public final String toString() {
		// Colors print as at least six uppercase hex digits, zero-padded, so a day color of 0x80
		// shows as #000080.
		return String.format("%s[id=%d, cv=#%06X|#%06X]",
				getClass().getSimpleName(), identifier, dayColor, nightColor);
	}
}
