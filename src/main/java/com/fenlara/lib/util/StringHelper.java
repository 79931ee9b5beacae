package com.fenlara.lib.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text helpers for the item views.
 */
public class StringHelper {

	/**
	 * The event's dates on one line in the default locale's medium format, e.g.
	 * "12 Mar 2013 - 15 Mar 2013". A missing end, or one on the start's day, gives the start
	 * alone.
	 */
	public static String eventToString(Date start, Date end) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		String text = format.format(start);
		if (end != null && !sameDay(start, end)) {
			text += " - " + format.format(end);
		}
		return text;
	}

	private static boolean sameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
