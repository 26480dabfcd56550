package com.welrira.datamodel.aggregate.model;

import com.welrira.datamodel.aggregate.Place;
import com.welrira.ui.graphics.icons.IconStoreKind;

/**
 * A place drawn on the map as an icon of the given store and id.
 */
public class IconObject {
	public final Place place;
	public final IconStoreKind kind;
	public final int iconId;

	public IconObject(Place place, IconStoreKind kind, int iconId) {
		this.place = place;
		this.kind = kind;
		this.iconId = iconId;
	}
}
