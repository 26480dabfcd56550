package com.welrira.datamodel.aggregate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The warning icons of one tile.
 */
public final class TileWarnings {
	public final List<IconObject> objects = new ArrayList<IconObject>();
}
