package com.pellevio.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Normal forms of texts for matching: lower case, with or without accents.
 */
public final class StringNorm
{
	private StringNorm()
	{
	}

	/**
	 * Lower case with accents folded to their base letters ("Łódź" gives "lodz").
	 */
	public static String normalise(String text)
	{
		String lower = text.toLowerCase(Locale.ROOT);
		// decomposes accented letters and drops the marks; the stroke of l is no mark
		String folded = Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return folded.replace('\u0142', 'l');
	}

	/**
	 * The forms asked for, in this order: the text lower-cased with its accents kept, then the
	 * folded form of normalise(String).
	 */
	public static String[] normalise(String text, boolean withAccents, boolean folded)
	{
		String[] result = new String[(withAccents ? 1 : 0) + (folded ? 1 : 0)];
		int i = 0;
		if (withAccents)
			result[i++] = text.toLowerCase(Locale.ROOT);
		if (folded)
			result[i] = normalise(text);
		return result;
	}
}
