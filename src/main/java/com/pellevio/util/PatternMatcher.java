package com.pellevio.util;

/**
 * Finds a normalised pattern in a text using a Rabin-Karp rolling hash
 * over the bytes of the normalised strings.
 */
public class PatternMatcher implements Matcher
{

	private static final int RADIX = 256;   // extended ASCII alphabet size
	private static final int MODULUS = 8388593;

	private final byte[] pattern;
	private final int highOrderFactor;
	private final int patternHash;

	/**
	 * Preprocesses the pattern string.
	 *
	 * @param pat the pattern string
	 */
	public PatternMatcher(String pat)
	{
		// The bytes use the platform default charset, as the texts in match(String) do.
		pattern = StringNorm.normalise(pat).getBytes();

		// initial hash value for pattern
		int patternHash_ = 0;
		int highOrderFactor_ = 1;
		// highOrderFactor is RADIX^(m-1) mod MODULUS, the weight of the byte leaving the window.
		// For m = 3 it is 256 * 256 = 65536.
		for (int i = 0; i < pattern.length - 1; i++)
		{
			highOrderFactor_ = (RADIX * highOrderFactor_) % MODULUS;
		}
		highOrderFactor = highOrderFactor_;
		for (int i = 0; i < pattern.length; i++)
		{
			// Masking maps bytes to 0..255; a negative Java byte would otherwise skew the hash.
			patternHash_ = (RADIX * patternHash_ + (pattern[i] & 0xff)) % MODULUS;
		}
		patternHash = patternHash_;
	}

	/**
	 * Returns the index of the first occurrence of the pattern string
	 * in the first normalised form of the text string that contains it.
	 *
	 * @param txt the text string
	 * @return the index of the first occurrence of the pattern string
	 * in the text string; <tt>-1</tt> if no such match
	 */
	public int match(String txt)
	{
		// Variants are tried in order, and the first hit wins. The index is within that variant,
		// not necessarily within txt.
		String[] norms =  StringNorm.normalise(txt, true, true);
		for (String norm: norms) {
			int match = match(norm.getBytes());
			if (match >= 0) {
				return match;
			}
		}
		return -1;
	}

	public int match(byte[] txt) {
		int m = pattern.length;
		int n = txt.length;

		int txtHash = 0;
		int endIndex = n - m;
		// A text shorter than the pattern cannot contain it. An empty pattern matches at 0.
		if (endIndex < 0) return -1;

		for (int i = 0; i < m; i++) {
			txtHash = (RADIX * txtHash + (txt[i] & 0xff)) % MODULUS;
		}
		for (int i = 0; i <= endIndex; i++) {
			// Equal hashes may be a collision, so compare the bytes.
			if (patternHash == txtHash) {
				boolean match = true;
				for (int j = 0; match && j < m; j++) {
					if (pattern[j] != txt[i + j]) {
						match = false;
					}
				}
				if (match) {
					return i;
				}
			}
			// Roll only when another window follows; at i == endIndex, txt[i + m] would be out of
			// bounds.
			if (i < endIndex) {
				int first = txt[i] & 0xff;
				int newSubTxt = txtHash - first * highOrderFactor;
				// The subtraction can go negative, so a multiple of MODULUS is added to bring it
				// back to non-negative before the next multiply. With MODULUS at 8388593, 256 *
				// MODULUS + 255 and 255 * MODULUS both still fit in an int.
				if (newSubTxt < 0)
					newSubTxt += ((1 - (newSubTxt / MODULUS)) * MODULUS);
				txtHash = (RADIX * newSubTxt + (txt[i + m] & 0xff)) % MODULUS;
			}
		}
		return -1;
	}

}
