package com.welrira.util;

/**
 * Shows a user id in groups of three characters, e.g. "123 456 78"; a missing id shows as an
 * empty text.
 */
public final class UserIdFormatter {

	private UserIdFormatter() {
	}

	public static String format(String userId) {
		if (userId == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < userId.length(); i++) {
			if (i > 0 && i % 3 == 0) {
				text.append(' ');
			}
			text.append(userId.charAt(i));
		}
		return text.toString();
	}
}
