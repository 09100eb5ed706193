/*
 * A linear scan that tests whether an array of keys holds one equal to the given key.
 */
package app.ui;

/**
 * Helpers for arrays of keys.
 */
public final class KeyArrays {
	private KeyArrays() {
	}

	public static boolean contains(FolderRef[] keys, FolderRef key) {
		for (FolderRef k : keys) {
			if (k.equals(key)) {
				return true;
			}
		}
		return false;
	}
}
