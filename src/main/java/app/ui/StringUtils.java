package app.ui;

import org.bouncycastle.util.Strings;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * The form name values are compared in: lower case, independent of the locale.
	 */
	public static String normalize(String s) {
		return Strings.toLowerCase(s);
	}
}
