package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when the content of each file was last read, and where.
 */
public class ResourceTracker {
	private final Map<Asn1Reader, long[]> access = new ConcurrentHashMap<Asn1Reader, long[]>();

	public void notifyAccess(Asn1Reader file, Object reader, long offset) {
		access.put(file, new long[] { System.currentTimeMillis(), offset });
	}

	/** When the file was last read, 0 when never. */
	public long getLastAccess(Asn1Reader file) {
		long[] a = access.get(file);
		return a == null ? 0 : a[0];
	}
}
