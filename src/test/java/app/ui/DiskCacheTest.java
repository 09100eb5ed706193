/*
 * Tests DiskCache in a temp folder with String keys and values. Every reported error lands in
 * errors, so a test can assert that there were none or exactly which kind there was. Most tests
 * close the store and open it again on the same folder to check persistence, compaction, the move
 * of old segment files into the store folder, skipping of corrupt records and missing segments,
 * and refusal of calls after close.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class DiskCacheTest {
	@TempDir
	Path tmp;

	private final List<Exception> errors = new ArrayList<>();

	/**
	 * All three callbacks add to the same list, so the assertions hold whichever one the cache
	 * calls.
	 */
	private final ErrorHandler2 recorder = new ErrorHandler2() {
		public void handleError(Exception e) {
			errors.add(e);
		}

		public void reportError(Exception e) {
			errors.add(e);
		}

		public void onError(Exception e) {
			errors.add(e);
		}
	};

	private DiskCache open(File dir, String label, boolean persistentIndex) {
		// The label names the store's subfolder under dir, for example data/Store.
		return new DiskCache(recorder, dir, label, new StringSerializer(), new StringSerializer(), 4096, persistentIndex);
	}

	/**
	 * Sums the lengths of the folder's direct entries only.
	 */
	private static long folderSize(File dir) {
		long size = 0;
		for (File f : dir.listFiles()) {
			size += f.length();
		}
		return size;
	}

	/**
	 * A TreeSet sorts the keys, so its toString is stable, for example "[b]".
	 */
	private static TreeSet<Object> keys(DiskCache store) {
		TreeSet<Object> keys = new TreeSet<>();
		store.forEachEntry((key, value) -> keys.add(key));
		return keys;
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void valuesComeBackAfterCloseAndReopen(boolean persistentIndex) throws Exception {
		File data = tmp.toFile();
		DiskCache store = open(data, "Store", persistentIndex);
		assertTrue(store.isEmpty());
		for (int i = 0; i < 200; i++) {
			store.put("key" + i, "value " + i);
		}
		// Overwriting key7 must leave 200 keys, not 201, after reopening.
		store.put("key7", "changed");
		store.close();

		store = open(data, "Store", persistentIndex);
		assertEquals("value 0", store.get("key0"));
		assertEquals("changed", store.get("key7"));
		assertEquals("value 199", store.get("key199"));
		assertNull(store.get("key200"));
		assertEquals(200, keys(store).size());
		assertFalse(store.isEmpty());
		store.close();
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void removeAndCompactShrinkTheFilesAndKeepTheRest() throws Exception {
		File data = tmp.toFile();
		File folder = new File(data, "Store");
		DiskCache store = open(data, "Store", false);
		for (int i = 0; i < 300; i++) {
			store.put("key" + i, "value " + i + " of the compaction test");
		}
		// 300 puts followed by 250 removes leave 50 live entries, which pushes the fill ratio
		// below 0.6. Compacting must shrink the folder, raise the ratio to at least 0.6 and delete
		// segment 0.
		for (int i = 0; i < 250; i++) {
			store.remove("key" + i);
		}
		assertTrue(store.getFillRatio() < 0.6);
		long before = folderSize(folder);
		store.compact();
		assertTrue(folderSize(folder) < before, folderSize(folder) + " < " + before);
		assertTrue(store.getFillRatio() >= 0.6);
		assertFalse(new File(folder, FileBackedStore.fileName(0)).exists());
		store.close();

		store = open(data, "Store", false);
		assertNull(store.get("key0"));
		assertNull(store.get("key249"));
		assertEquals("value 250 of the compaction test", store.get("key250"));
		// Only key250 to key299 survive reopening.
		assertEquals(50, keys(store).size());
		store.close();
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void legacyFilesAreMovedIntoTheStoreFolderOnFirstOpen() throws Exception {
		File old = new File(tmp.toFile(), "old");
		DiskCache store = open(old, "Old", false);
		for (int i = 0; i < 100; i++) {
			store.put("key" + i, "value " + i);
		}
		store.close();
		File data = new File(tmp.toFile(), "data");
		data.mkdir();
		// The old store writes its segments in its own folder. They are then renamed flat into
		// data as Blobs<n>.db, next to empty Blobs.lock and Blobs.index files, to copy the old
		// layout.
		int moved = 0;
		for (File f : new File(old, "Old").listFiles()) {
			if (FileBackedStore.isSegmentFile(f.getName())) {
				assertTrue(f.renameTo(new File(data, "Blobs" + FileBackedStore.parseIndex(f.getName()) + ".db")));
				moved++;
			}
		}
		// More than one segment proves that the move handles several files.
		assertTrue(moved > 1);
		assertTrue(new File(data, "Blobs.lock").createNewFile());
		assertTrue(new File(data, "Blobs.index").createNewFile());

		// Opening "Blobs" must move everything into the Blobs folder, so data ends up holding that
		// single entry with segments 0 to moved-1 in it.
		store = open(data, "Blobs", false);
		String[] left = data.list();
		assertEquals(1, left.length, String.join(",", left));
		for (int i = 0; i < moved; i++) {
			assertTrue(new File(data, "Blobs/" + FileBackedStore.fileName(i)).exists());
		}
		assertEquals("value 42", store.get("key42"));
		store.close();
	}

	@Test
	void aCorruptRecordIsReportedAndSkipped() throws Exception {
		File data = tmp.toFile();
		DiskCache store = open(data, "Store", false);
		store.put("a", "alpha");
		store.put("b", "beta");
		store.close();
		try (RandomAccessFile f = new RandomAccessFile(new File(data, "Store/" + FileBackedStore.fileName(0)), "rw")) {
			// Overwrites the first byte after the header of segment 0, which breaks record "a". On
			// reopen, "a" is skipped with one CorruptionException and only "b" remains.
			f.seek(Entry.HEADER_SIZE);
			f.write('X');
		}

		store = open(data, "Store", false);
		assertNull(store.get("a"));
		assertEquals("beta", store.get("b"));
		assertEquals(1, errors.size());
		assertTrue(errors.get(0) instanceof CorruptionException);
		assertEquals("[b]", keys(store).toString());
		store.close();
	}

	@Test
	void aMissingSegmentIsReportedAndTheOthersStayReadable() throws Exception {
		File data = tmp.toFile();
		DiskCache store = open(data, "Store", false);
		for (int i = 0; i < 300; i++) {
			store.put("key" + i, "value " + i);
		}
		store.close();
		// Deleting segment 1 loses only its keys: between 1 and 199 of the 300. key0 and key299
		// come from other segments, and every error reported is a MissingSegmentException.
		assertTrue(new File(data, "Store/" + FileBackedStore.fileName(1)).delete());

		store = open(data, "Store", false);
		assertEquals("value 0", store.get("key0"));
		assertEquals("value 299", store.get("key299"));
		int lost = 300 - keys(store).size();
		assertTrue(lost > 0 && lost < 200, "lost " + lost);
		assertTrue(errors.stream().allMatch(e -> e instanceof MissingSegmentException), errors.toString());
		assertFalse(errors.isEmpty());
		store.close();
	}

	@Test
	void aClosedStoreRefusesCallsAndAnOpenOneIsLocked() throws Exception {
		File data = tmp.toFile();
		DiskCache store = open(data, "Store", false);
		store.put("a", "alpha");
		// A second open of a folder that is still open fails with LookupException.
		assertThrows(LookupException.class, () -> open(data, "Store", false));
		store.close();
		DiskCache closed = store;
		// A closed instance refuses get, put and remove. A fresh open after close succeeds and
		// still has "a".
		assertThrows(StoreClosedException.class, () -> closed.get("a"));
		assertThrows(StoreClosedException.class, () -> closed.put("b", "beta"));
		assertThrows(StoreClosedException.class, () -> closed.remove("a"));

		store = open(data, "Store", false);
		assertEquals("alpha", store.get("a"));
		store.close();
	}
}
