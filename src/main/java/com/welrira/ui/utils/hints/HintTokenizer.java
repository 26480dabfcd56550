/*
 * Splits input on spaces and commas for a MultiAutoCompleteTextView. findTokenStart also records
 * in atTokenStart whether the cursor is still in the first word, and RecentHintsAdapter reads that
 * flag when filtering.
 */
package com.welrira.ui.utils.hints;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public final class HintTokenizer implements MultiAutoCompleteTextView.Tokenizer {
	boolean atTokenStart;
	private static final char[] SEPARATORS = {' ', ','};

	@Override
	public final int findTokenStart(CharSequence text, final int cursor) {
		int tokenStart = cursor;
		for (char c : SEPARATORS) {
			if (!text.toString().contains(String.valueOf(c))) {
				continue;
			}

			tokenStart = Math.min(tokenStart, text.toString().indexOf(c));
		}
		
		// tokenStart is the cursor or the first separator anywhere in the text, whichever is
		// lower. For "ab cd", cursor 1 gives true, and cursor 5 gives false because the space at 2
		// lies before it.
		atTokenStart = tokenStart == -1 || cursor <= tokenStart;
		
		int i = cursor;
		// Walks back to just past the nearest separator before the cursor; "ab cd" with cursor 5
		// returns 3.
		while (i > 0 && !isSeparator(text.charAt(i - 1))) {
			i--;
		}
		return i;
	}
	
	@Override
	public final int findTokenEnd(CharSequence text, int cursor) {
		int i = cursor;
		int len = text.length();
		
		while (i < len) {
			if (isSeparator(text.charAt(i))) {
				return i;
			}
			
			i++;
		}
		
		return len;
	}

	@Override
	public final CharSequence terminateToken(final CharSequence text) {
		// Empty text, and text already ending in a space, is
		// returned unchanged.
		if (text.length() == 0 || text.charAt(text.length() - 1) == ' ') {
			return text;
		} else if (text instanceof Spanned) {
			SpannableString sp = new SpannableString(text + " ");
			// Copies the original spans onto the longer string so styling survives the appended
			// space.
			TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
			return sp;
		} else {
			return text + " ";
		}
	}
	
	private static final boolean isSeparator(char ch) {
		for (char c : SEPARATORS) {
			if (ch == c) {
				return true;
			}
		}

		return false;
	}
}
