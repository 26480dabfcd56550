/*
 * Keeps an array-backed collection of brushes plus one separate ground brush; the collection comes
 * from the bundle array "brushes" and goes back through putInto under that key, with ground stored
 * beside it. EMPTY has no brushes and a null ground.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class BrushSet extends ArrayCollection<Brush> {

	public static final BrushSet EMPTY = new BrushSet();
	public Brush ground;

	private BrushSet() {
		this(new Brush[0], null);
	}

	private BrushSet(Brush[] items, Brush ground) {
		super(items);
		this.ground = ground;
	}

	private BrushSet(TypedBundle bundle) {
		this(parseBrushes(bundle.getBundleArray("brushes")),
				Brush.fromStorage(bundle.getBundle("ground")));
	}

	public static BrushSet fromStorage(StorageHolder holder) {
		return holder != null ? new BrushSet(holder.asBundle()) : null;
	}

	/**
	 * Each element passes through Brush.fromStorage, so a null entry leaves a null slot instead of
	 * throwing.
	 */
	private static Brush[] parseBrushes(TypedBundle[] bundles) {
		Brush[] brushes = new Brush[bundles.length];
		for (int i = 0; i < brushes.length; i++)
			brushes[i] = Brush.fromStorage(bundles[i]);
		return brushes;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = putInto(new TypedBundle(), "brushes");
		bundle.putBundle("ground", ground);
		return bundle;
	}
}
