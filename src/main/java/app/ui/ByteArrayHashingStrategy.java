/*
 * Lets a Trove hashed collection use byte arrays as keys by content, casting each object to byte[]
 * and delegating hashing and equality to Arrays.
 */
package app.ui;

import gnu.trove.TObjectHashingStrategy;

import java.util.Arrays;

class ByteArrayHashingStrategy implements TObjectHashingStrategy {

	public int hashCode(byte[] object) {
		return Arrays.hashCode(object);
	}

	public boolean equals(byte[] o1, byte[] o2) {
		return Arrays.equals(o1, o2);
	}

	@Override
	public int computeHashCode(Object object) {
		return hashCode((byte[]) object);
	}

	@Override
	public boolean equals(Object o1, Object o2) {
		return equals((byte[]) o1, (byte[]) o2);
	}
	
}
