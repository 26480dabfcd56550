package com.welrira.view;

/**
 * Which part of the alternatives overlay was clicked: the description panel, a route button or the
 * navigate control.
 */
public enum AlternativesClickMode {
	DESCRIPTION,
	BUTTON,
	NAVIGATE
}
