package com.fenlara.lib.util;

import java.text.DateFormat;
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
		// A null start is not checked here; only the end may be missing.
		if (end != null && !format.format(end).equals(text)) {
			text += " - " + format.format(end);
		}
		return text;
	}
}
