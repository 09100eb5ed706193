package app.ui;

import java.util.Calendar;

/**
 * Small helpers for texts and times.
 */
public final class Strings {
	private Strings() {
	}

	public static String empty() {
		return "";
	}

	public static String getEmpty() {
		return "";
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** The current time in milliseconds. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** A calendar at the current time. */
	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}
}
