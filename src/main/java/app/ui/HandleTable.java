package app.ui;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out opaque buffer tokens for open objects (listings, files) and finds them again.
 */
public class HandleTable {
	private static final int MAX_HANDLES = 1024;

	private final Map handles = new HashMap();
	private long nextId = 1;

	public synchronized ByteBuffer register(Object object) {
		if (handles.size() >= MAX_HANDLES) {
			throw new ClosedHandleException("No free handle");
		}
		long id = nextId++;
		handles.put(Long.valueOf(id), object);
		ByteBuffer token = ByteBuffer.allocate(8);
		token.putLong(0, id);
		return token;
	}

	/**
	 * The object of the token, or null for an unknown or released one.
	 */
	public synchronized Object lookup(ByteBuffer token) {
		return token.capacity() < 8 ? null : handles.get(Long.valueOf(token.getLong(0)));
	}

	public synchronized void release(ByteBuffer token) {
		if (token.capacity() >= 8) {
			handles.remove(Long.valueOf(token.getLong(0)));
		}
	}
}
