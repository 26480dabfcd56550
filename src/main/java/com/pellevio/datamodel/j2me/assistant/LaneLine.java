package com.pellevio.datamodel.j2me.assistant;

/**
 * One line of a lane assistant picture.
 */
public interface LaneLine
{
	/**
	 * The shape code of the line; 1 to 7 are the known shapes.
	 */
	int getLine();
}
