package com.pellevio.util;

/**
 * Finds a pattern in a text.
 */
public interface Matcher
{
	/**
	 * @return where the pattern was found (lower is a better match), or a negative value when it
	 *         was not found
	 */
	int match(String txt);
}
