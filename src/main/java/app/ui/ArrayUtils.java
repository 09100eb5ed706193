package app.ui;

import java.util.Arrays;

/**
 * Static helpers over arrays.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static int hash(byte[] a) {
		return Arrays.hashCode(a);
	}

	/**
	 * Index of the first element equal to value, or -1; a null array holds nothing.
	 */
	public static int indexOf(Object[] array, Object value) {
		if (array != null)
			for (int i = 0; i < array.length; i++)
				if (value == null ? array[i] == null : value.equals(array[i]))
					return i;
		return -1;
	}
}
