/*
 * Compares two references where either may be null.
 */
package app.ui;

/**
 * Equality that allows null.
 */
public final class EqualityUtils {
	private EqualityUtils() {
	}

	public static boolean equals(Object a, Object b) {
		// Two nulls are equal; null and a non-null value are not.
		return a == null ? b == null : a.equals(b);
	}
}
