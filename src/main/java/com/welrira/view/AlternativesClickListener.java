package com.welrira.view;

/**
 * Takes the clicks of the alternatives overlay's parts; object is the route token of a button
 * click and null otherwise.
 */
public interface AlternativesClickListener {
	void onClick(AlternativesClickMode mode, Object object);
}
