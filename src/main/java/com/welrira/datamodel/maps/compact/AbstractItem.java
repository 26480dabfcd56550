package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.ItemVisitor;

/**
 * A point feature that holds only its index in the arrays of its layer.
 */
abstract class AbstractItem implements FeatureSource {

	final int index;

	AbstractItem(int index) {
		this.index = index;
	}

	@Override
	public final void accept(ItemVisitor visitor) {
		visitor.onPosition(this);
	}
}
