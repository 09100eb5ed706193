/*
 * Identifier made of three longs: high, mid and low. Its binary form is 25 bytes, a version byte
 * of 1 followed by the three longs. Its text form is 32 zero-padded hex digits for high and mid, a
 * dash, then low in unpadded hex. Equality accepts a match on a nonzero low or on high and mid
 * together, while ordering uses only low.
 */
package app.ui;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class Uuid implements Comparable, Identifiable {
	public static final Uuid ONE = new Uuid(1);
	long high;
	long mid;
	private UuidKey cachedKey;

	private long low;

	public Uuid(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1;
		high = buffer.getLong();
		mid = buffer.getLong();
		low = buffer.getLong();
	}

	public Uuid(long low2) {
		// Uuid.ONE is therefore all zeros except a low of 1, and it formats as 32 zeros followed
		// by -1.
		this(0, 0, low2);
	}

	private Uuid(long high2, long mid2, long low2) {
		high = high2;
		mid = mid2;
		low = low2;
	}

	public String format() {
		return (new StringBuilder())
			.append(toHexString(high))
			.append(toHexString(mid))
			.append("-")
			.append(Long.toHexString(low))
			.toString();
	}

	/**
	 * Strips an optional CN= prefix. BigInteger is used because a 16-digit half can exceed
	 * Long.MAX_VALUE: ffffffffffffffff still parses, and longValue turns it into -1.
	 */
	public static Uuid parse(String s) {
		if (s.startsWith("CN=")) {
			s = s.substring(3);
		}
		assert s.charAt(32) == '-';
		long high2 = (new BigInteger(s.substring(0, 16), 16)).longValue();
		long mid2 = (new BigInteger(s.substring(16, 32), 16)).longValue();
		long low2 = (new BigInteger(s.substring(33, s.length()), 16)).longValue();
		return new Uuid(high2, mid2, low2);
	}

	@Override
	public String toString() {
		return format();
	}

	// Left-pads the hex value with zeros to 16 digits.
	private String toHexString(long high2) {
		String s;
		for (s = Long.toHexString(high2); s.length() < 16; s = (new StringBuilder())
			.append("0")
			.append(s)
			.toString()) { }
		return s;
	}

	/**
	 * The order is reversed: a low of 3 compared with u2's low of 5 returns 1, so an ascending
	 * sort puts larger low values first.
	 */
	public int compareLowBits(Uuid u2) {
		if (u2.low > low) {
			return 1;
		} else if (u2.low == low) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public int hashCode() {
		// equals can match on low alone or on high and mid alone, so no part can feed the hash.
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof Uuid) &&
				((low != 0L && low == ((Uuid) other).low) || ((((Uuid) other).high == high) && (((Uuid) other).mid == mid)));
	}

	public UuidKey getKey() {
		if (cachedKey == null) {
			cachedKey = new UuidKey(this);
		}
		return cachedKey;
	}

	public static Uuid read(ByteBuffer buffer) {
		return new Uuid(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		buffer.putLong(high);
		buffer.putLong(mid);
		buffer.putLong(low);
	}

	/**
	 * Reads only two longs, with no version byte, and leaves low at 0, so such an id matches
	 * others only on high and mid.
	 */
	public static Uuid fromBytes(byte bytes[]) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		long firstHalf = buffer.getLong();
		long secondHalf = buffer.getLong();
		return new Uuid(firstHalf, secondHalf, 0L);
	}

	public int compareTo(Object o) {
		return compareLowBits((Uuid) o);
	}
}
