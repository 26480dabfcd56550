/*
 * Tells whether two calendars fall on the same day by comparing their YEAR and DAY_OF_YEAR fields.
 * Two nulls count as the same day; exactly one null counts as different.
 */
package com.welrira.utils;

import java.util.Calendar;

public final class CalendarHelper {

	public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
		if (calendar1 == null && calendar2 == null) {
			return true;
		}
		if (calendar1 == null || calendar2 == null) {
			return false;
		}
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
				calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	public enum Relation {
		PAST, YESTERDAY, TODAY, TOMORROW, FUTURE

	}
}
