package com.welrira.ui.workflow.util;

/**
 * Whether alternative routes are suggested with a new route.
 */
public enum AlternativesSuggestionMode {
	ALWAYS,
	NEVER
}
