package com.pellevio.util;

import java.util.Collection;

/**
 * Matches a text against several alternative patterns, such as the phrases a speech recogniser
 * offers; the best (lowest) position of any pattern wins.
 */
public class MultiMatcher implements Matcher
{
	private final PatternMatcher[] matchers;

	public MultiMatcher(Collection<String> patterns)
	{
		matchers = new PatternMatcher[patterns.size()];
		int i = 0;
		for (String pattern : patterns)
			matchers[i++] = new PatternMatcher(pattern);
	}

	public int match(String txt)
	{
		int best = -1;
		for (PatternMatcher matcher : matchers) {
			int match = matcher.match(txt);
			if (match >= 0 && (best < 0 || match < best))
				best = match;
		}
		return best;
	}
}
