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

	/** Copies the array into the target, one longer, with the item at the end. */
	public static Object[] append(Object[] array, Object item, Object[] target) {
		System.arraycopy(array, 0, target, 0, array.length);
		target[array.length] = item;
		return target;
	}

	/** Copies the array into the target, one shorter, without the element at the index. */
	public static Object[] removeAt(Object[] array, int index, Object[] target) {
		System.arraycopy(array, 0, target, 0, index);
		System.arraycopy(array, index + 1, target, index, array.length - index - 1);
		return target;
	}

	public static boolean contains(Object[] array, Object value) {
		return indexOf(array, value) >= 0;
	}

	/** Copies the array without the value into target, which is one shorter. */
	public static Object[] remove(Object[] array, Object value, Object[] target) {
		return removeAt(array, indexOf(array, value), target);
	}

	/** Whether both keys are the same; two nulls are. */
	public static boolean sameKey(FolderRef a, FolderRef b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equals(Object[] a, Object[] b) {
		return java.util.Arrays.equals(a, b);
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

	/**
	 * The first max elements, then how many more there are.
	 */
	public static String toString(Object[] array, int max) {
		if (array.length <= max) return Arrays.toString(array);
		String s = Arrays.toString(Arrays.copyOf(array, max));
		return s.substring(0, s.length() - 1) + ", ... " + (array.length - max) + " more]";
	}
}
