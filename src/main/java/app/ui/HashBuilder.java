/*
 * Folds values into one hash: it starts at 17, and each add multiplies by 31 and adds the value's
 * hash.
 */
package app.ui;

/**
 * Combines hash codes of several values.
 */
public class HashBuilder {
	private int hash = 17;

	public HashBuilder add(Object value) {
		hash = hash * 31 + (value == null ? 0 : value.hashCode());
		return this;
	}

	public HashBuilder add(long value) {
		// Folds the high and low 32 bits together, as Long.hashCode does.
		hash = hash * 31 + (int) (value ^ (value >>> 32));
		return this;
	}

	public int build() {
		return hash;
	}
}
