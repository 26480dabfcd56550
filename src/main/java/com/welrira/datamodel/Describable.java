package com.welrira.datamodel;

/**
 * Something shown to the user as a name with a line of description.
 */
public interface Describable {

	String getName();

	String getDescription();
}
