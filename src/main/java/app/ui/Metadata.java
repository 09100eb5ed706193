/*
 * Holds the description of the writing client and a time in milliseconds, and moves them to and
 * from a buffer as the time (long), the byte length (int) and then the UTF-8 bytes of the writer.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Who made a record and when: the writing client and the time.
 */
public class Metadata {

	private final String writer;
	private final long time;

	public Metadata(Environment environment, CacheOwner context) {
		this(environment.getDescription(), Clock.milliTime());
	}

	private Metadata(String writer, long time) {
		this.writer = writer;
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public static Metadata readMetadata(ByteBuffer in) {
		long time = in.getLong();
		// The int length prefix sizes the array, so get fills exactly the writer's bytes and
		// leaves the buffer after them.
		byte[] w = new byte[in.getInt()];
		in.get(w);
		return new Metadata(new String(w, StandardCharsets.UTF_8), time);
	}

	/**
	 * Writes in the same order readMetadata reads.
	 */
	public void toBytes(ByteBuffer out) {
		byte[] w = writer.getBytes(StandardCharsets.UTF_8);
		out.putLong(time);
		out.putInt(w.length);
		out.put(w);
	}
}
