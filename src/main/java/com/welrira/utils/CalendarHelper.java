package com.welrira.utils;

import java.util.Calendar;

public final class CalendarHelper {

	/**
	 * Two nulls count as the same day and one null as different; otherwise year and day of year
	 * must both match.
	 */
	public static boolean isSameDay(Calendar doubtfullCalendar1, Calendar doubtfullCalendar2) {
		if (doubtfullCalendar1 == null && doubtfullCalendar2 == null) {
			return true;
		}
		if (doubtfullCalendar1 == null || doubtfullCalendar2 == null) {
			return false;
		}
		return doubtfullCalendar1.get(Calendar.YEAR) == doubtfullCalendar2.get(Calendar.YEAR) &&
				doubtfullCalendar1.get(Calendar.DAY_OF_YEAR) == doubtfullCalendar2.get(Calendar.DAY_OF_YEAR);
	}

	public enum Relation {
		PAST, YESTERDAY, TODAY, TOMORROW, FUTURE

	}
}
