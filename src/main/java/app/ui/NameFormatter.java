package app.ui;

import java.util.Locale;

/**
 * Text forms of values shown to the user.
 */
public final class NameFormatter {
	private NameFormatter() {
	}

	/** A label of at most 40 characters: a longer one keeps its start and end around "...". */
	public static String format(String label) {
		return label.length() <= 40 ? label : label.substring(0, 18) + "..." + label.substring(label.length() - 19);
	}

	/** True for a well-formed e-mail address: one '@', a dotted domain, no blanks. */
	public static boolean isEmailAddress(String text) {
		return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** True for an address whose domain can never receive mail (.invalid, localhost). */
	public static boolean isRestricted(String address) {
		String domain = address.substring(address.indexOf('@') + 1).toLowerCase(Locale.ENGLISH);
		return domain.endsWith(".invalid") || domain.equals("localhost") || domain.endsWith(".localhost");
	}

	/** The last part of a path: "a/b/c.txt" gives "c.txt". */
	public static String shortName(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** For example 512 gives "512 bytes", 1536 gives "1.5 KB" and 3 * 2^30 gives "3.0 GB". */
	public static String formatSize(long bytes) {
		if (bytes < 1024) return bytes + " bytes";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %s", value, units[unit]);
	}

	/**
	 * The inverse of formatSize: an amount and a unit (bytes, KB, MB, GB, TB), for example
	 * "200 MB" gives 200 * 2^20; NumberFormatException for anything else.
	 */
	public static long parseSize(String text) {
		String[] parts = text.trim().split("\\s+");
		if (parts.length != 2) throw new NumberFormatException(text);
		String[] units = { "BYTES", "KB", "MB", "GB", "TB" };
		int unit = java.util.Arrays.asList(units).indexOf(parts[1].toUpperCase(java.util.Locale.ENGLISH));
		double value = Double.parseDouble(parts[0]);
		if (unit < 0 || !(value >= 0) || Double.isInfinite(value)) throw new NumberFormatException(text);
		return (long) (value * (1L << (10 * unit)));
	}

	/** A time in milliseconds as a date and time of the user's locale; 0 gives "". */
	public static String formatDate(long millis) {
		return millis <= 0 ? "" : java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT).format(new java.util.Date(millis));
	}

	/** The parts present joined by the separator: "Doe, John"; null when neither is present. */
	public static String join(String first, String separator, String second) {
		if (first == null || first.isEmpty()) return second;
		if (second == null || second.isEmpty()) return first;
		return second + separator + first;
	}

	/**
	 * For example 1500000000 ns gives "1.5 s" and 2500000 ns gives "2 ms".
	 */
	public static String formatDuration(long nanos) {
		if (Math.abs(nanos) >= 1000000000L) return String.format("%.1f s", nanos / 1e9);
		return (nanos / 1000000L) + " ms";
	}
}
