package com.welrira.datamodel.aggregate.model;

import com.welrira.datamodel.aggregate.Place;

/**
 * A place drawn on the map as a pin with a drawable; a selectable one reacts to taps.
 */
public interface SelectablePlace {

	Place getPlace();

	int getDrawableId();

	boolean isSelectable();
}
