/*
 * Two maps with type bytes 1 and 2 share one DiskCache and both use the key "a". After the store
 * is closed and reopened, each map must read back only its own values. Iterating or removing in
 * one must leave the other alone.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CachedSerializingMapTest {
	@TempDir
	Path tmp;

	@Test
	void typedMapsKeepTheirValuesApartInOneStore() throws Exception {
		DiskCache store = new DiskCache(tmp.toFile(), "Typed", new Serializer2(), new BlobSerializer());
		CachedSerializingMap names = new CachedSerializingMap((byte) 1, new StringSerializer(), new StringSerializer(), store);
		CachedSerializingMap blobs = new CachedSerializingMap((byte) 2, new StringSerializer(), new ByteArraySerializer(), store);
		names.put("a", "first");
		names.put("b", "second");
		blobs.put("a", new byte[] { 1, 2, 3 });
		// Opening a new DiskCache on the same folder and name afterwards shows the values were
		// kept on disk.
		store.close();

		store = new DiskCache(tmp.toFile(), "Typed", new Serializer2(), new BlobSerializer());
		names = new CachedSerializingMap((byte) 1, new StringSerializer(), new StringSerializer(), store);
		blobs = new CachedSerializingMap((byte) 2, new StringSerializer(), new ByteArraySerializer(), store);
		assertEquals("first", names.get("a"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) blobs.get("a"));
		assertFalse(blobs.contains("b"));

		Map<Object, Object> seen = new HashMap<>();
		// Only the two names are seen, not the blob stored under "a".
		names.forEachEntry(seen::put);
		assertEquals(Map.of("a", "first", "b", "second"), seen);

		names.remove("a");
		assertNull(names.get("a"));
		assertTrue(blobs.contains("a"));
		store.close();
	}
}
