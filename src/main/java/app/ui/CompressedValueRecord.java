/*
 * A value record kept in two forms: the plain value passed to the base record and the deflated
 * bytes that getData returns for storage. New records deflate the value when built; fromStored
 * inflates stored bytes and keeps them as read, so they are not deflated again.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Value record whose value is stored deflated.
 */
public class CompressedValueRecord extends ValueRecord {
	private final byte[] compressed;

	public CompressedValueRecord(byte[] key, byte[] value, long prevPos) {
		this(key, value, prevPos, deflate(value));
	}

	private CompressedValueRecord(byte[] key, byte[] value, long prevPos, byte[] compressed) {
		super(key, value, prevPos);
		this.compressed = compressed;
	}

	/**
	 * Bad or truncated input raises CorruptionException instead of giving a partial value.
	 */
	static CompressedValueRecord fromStored(byte[] key, byte[] compressed, long prevPos) throws CorruptionException {
		return new CompressedValueRecord(key, inflate(compressed), prevPos, compressed);
	}

	protected byte getType() {
		return COMPRESSED;
	}

	protected byte[] getData() {
		return compressed;
	}

	private static byte[] deflate(byte[] value) {
		Deflater deflater = new Deflater();
		deflater.setInput(value);
		deflater.finish();
		// The initial capacity is only a guess; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(value.length / 2 + 16);
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			// deflate may fill buf many times before finished turns true; each call's byte count
			// is written as returned.
			out.write(buf, 0, deflater.deflate(buf));
		}
		// end frees the deflater's native memory, which is not released by the garbage collector
		// alone in time.
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] compressed) throws CorruptionException {
		Inflater inflater = new Inflater();
		inflater.setInput(compressed);
		ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 2 + 16);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero result while input or a dictionary is needed means the data ended early;
				// without this check the loop would never end.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new CorruptionException("Truncated compressed value");
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new CorruptionException("Bad compressed value: " + e.getMessage());
		} finally {
			// The inflater is ended on every path, including the thrown ones.
			inflater.end();
		}
		return out.toByteArray();
	}
}
