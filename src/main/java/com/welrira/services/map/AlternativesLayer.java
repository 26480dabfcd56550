package com.welrira.services.map;

/**
 * The route alternatives shown on the map; a tap on one selects it.
 */
public interface AlternativesLayer {

	void select(int index);
}
