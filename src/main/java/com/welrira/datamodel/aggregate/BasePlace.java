package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.aggregate.model.SelectablePlace;

/**
 * A place with the drawable of its pin; not selectable unless a subclass says so.
 */
public class BasePlace implements SelectablePlace {
	private final Place place;
	private final int drawableId;

	public BasePlace(Place place, int drawableId) {
		this.place = place;
		this.drawableId = drawableId;
	}

	@Override
	public final Place getPlace() {
		return place;
	}

	@Override
	public final int getDrawableId() {
		return drawableId;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
}
