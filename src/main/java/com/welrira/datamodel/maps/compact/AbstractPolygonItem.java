package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.ItemVisitor;

/**
 * A polygon feature that holds only its index in the arrays of its layer.
 */
abstract class AbstractPolygonItem implements AreaItem {

	final int index;

	AbstractPolygonItem(int index) {
		this.index = index;
	}

	@Override
	public final void accept(ItemVisitor visitor) {
		visitor.onAreaItem(this);
	}
}
