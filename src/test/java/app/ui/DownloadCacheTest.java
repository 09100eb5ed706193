/*
 * Pushes content through DownloadCache, backed by a Scheduler over PieceServer, PieceStore and a
 * LocalStorageService in temp folders, and reads it back through CacheInputStream. Most tests
 * build their own cache with a 64 MiB limit (64L << 20). Some reopen the cache, or open another
 * one, to show whether the bytes come from local storage or from the servers. One test runs the
 * whole main window across a restart instead.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;
import storage.service.PieceStore;

/**
 * Content goes through the download cache as 4 MiB pieces of 128 KiB blocks and reads back; the
 * client reads the files it shows through it.
 */
class DownloadCacheTest {
	@TempDir
	File tmp;

	/**
	 * Settings with both connection buffer sizes at Integer.MAX_VALUE, used by every cache in this
	 * class.
	 */
	static Settings fastSettings() {
		ConnectionConfig config = new ConnectionConfig();
		config.setMaxBufferSize(Integer.MAX_VALUE);
		config.setReceiveBufferSize(Integer.MAX_VALUE);
		return new Settings(config);
	}

	/**
	 * The Random is seeded with the size, so equal sizes give equal bytes. For sizes of at least
	 * 524,288, bytes 393,216 to 524,287 (block 3 of the first piece) are zeroed.
	 */
	static byte[] content(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		// one all-zero block in the first piece
		if (size >= 4 * 131072) java.util.Arrays.fill(data, 3 * 131072, 4 * 131072, (byte) 0);
		return data;
	}

	/**
	 * Reads in chunks of 50,000 bytes until read returns zero or less.
	 */
	static byte[] readAll(CacheReader2 reader) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new CacheInputStream(reader, null)) {
			byte[] buf = new byte[50000];
			int n;
			while ((n = in.read(buf, 0, buf.length)) > 0) out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	void contentReadsBackAlsoAfterReopening() throws Exception {
		// 2 × 4,194,304 + 131,072 + 777 = 8,520,457 bytes: two full pieces plus a partial third,
		// hence a piece count of 3.
		byte[] data = content(2 * 4194304 + 131072 + 777);
		File file = new File(tmp, "file.bin");
		Files.write(file.toPath(), data);
		File cacheDir = new File(tmp, "cache");
		Scheduler scheduler = new Scheduler(new PieceServer(new PieceStore(LocalStorageService.open(new File(tmp, "service")))));

		DownloadCache cache = new DownloadCache(scheduler, fastSettings(), cacheDir, 64L << 20);
		Transfer transfer = cache.download(new ProgressState(), new Resource(file), true);
		PieceInfo info = transfer.getPieceInfo();
		assertEquals(3, info.getPieceCount());
		assertEquals(data.length, info.getSize());
		// The download with true leaves the whole content covered locally.
		assertEquals(1.0, cache.getCoverage(info.getInfoHash(), false));
		assertArrayEquals(data, readAll(cache.createEntry(transfer.getKey(), data.length)));
		cache.dispose();

		// reopened over a service that holds nothing: every block comes from the local cache
		Scheduler empty = new Scheduler(new PieceServer(new PieceStore(LocalStorageService.open(new File(tmp, "other")))));
		DownloadCache reopened = new DownloadCache(empty, fastSettings(), cacheDir, 64L << 20);
		assertEquals(1.0, reopened.getCoverage(info.getInfoHash(), false));
		assertArrayEquals(data, readAll(reopened.createEntry(transfer.getKey(), data.length)));
		reopened.dispose();
	}

	@Test
	void aFileUploadedBeforeARestartIsReadIntoTheDownloadCache(@TempDir Path base) throws Exception {
		Main main = MainWindowSupport.start(base);
		MainWindowSupport.login("vic");
		byte[] data = content(300000);
		File local = base.resolve("report.bin").toFile();
		Files.write(local.toPath(), data);
		// Uploads the file and waits up to 30 s for it to be stored before stopping, so the
		// restarted window can find it on the service.
		MainWindowSupport.home().createFile(new FileKey(local), null, null, 0, false);
		FileNode uploaded = MainWindowSupport.home().getChild(new FileExtensionSource("report.bin"));
		UiDriver.waitFor(() -> UploadingDownloadCacheTest.stored(uploaded), 30000);
		MainWindowSupport.stop(main);

		main = MainWindowSupport.start(base);
		AppContext.getBackendPolicy().login("vic", MainWindowSupport.PASSWORD);
		// the upload cache lets go of what it sent once the upload queue is idle
		File upCache = base.resolve("cache/UpCache").toFile();
		UiDriver.waitFor(() -> upCache.list().length == 0, 20000);
		FileEntry file = (FileEntry) MainWindowSupport.home().getChild(new FileExtensionSource("report.bin"));
		// The download is still pending until the file is read once, and it is cleared after the
		// read fills DownCache.
		assertTrue(file.isDownloadPending());
		try (InputStream in = file.getCachedFile().getInputStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
		assertTrue(base.resolve("cache/DownCache").toFile().list().length > 0);
		assertEquals(data.length, file.getCachedFile().getLastAccess());
		assertFalse(file.isDownloadPending());
		MainWindowSupport.stop(main);
	}

	@Test
	void sizeLimitPutsOutOldPiecesThatAreDownloadedAgain() throws Exception {
		// 12 MiB of content under a 5 MiB limit: shrinking evicts pieces, so coverage falls
		// strictly between 0 and 1, yet a full read still returns every byte.
		byte[] data = content(3 * 4194304);
		Scheduler scheduler = new Scheduler(new PieceServer(new PieceStore(LocalStorageService.open(new File(tmp, "service")))));
		DownloadCache cache = new DownloadCache(scheduler, fastSettings(), new File(tmp, "cache"), 64L << 20);
		Transfer transfer = cache.download(new ProgressState(), new Resource(new java.io.ByteArrayInputStream(data)), true);

		cache.setMaxSize(5L << 20);
		assertTrue(cache.getSize2() <= 5L << 20);
		double coverage = cache.getCoverage(transfer.getPieceInfo().getInfoHash(), false);
		assertTrue(coverage > 0 && coverage < 1, "coverage " + coverage);
		assertArrayEquals(data, readAll(cache.createEntry(transfer.getKey(), data.length)));
		cache.dispose();
	}

	/**
	 * A cache with no records of the content learns its layout from the servers: the piece message
	 * is answered into a relay.
	 */
	@Test
	void otherCacheReadsContentWithTheLayoutTheServersKeep() throws Exception {
		// One full piece plus 999 bytes. The other cache shares the scheduler but not the folder,
		// so its coverage starts at 0 and its read is served through the scheduler.
		byte[] data = content(4194304 + 999);
		Scheduler scheduler = new Scheduler(new PieceServer(new PieceStore(LocalStorageService.open(new File(tmp, "service")))));
		DownloadCache cache = new DownloadCache(scheduler, fastSettings(), new File(tmp, "cache"), 64L << 20);
		Transfer transfer = cache.download(new ProgressState(), new Resource(new java.io.ByteArrayInputStream(data)), true);
		cache.dispose();

		DownloadCache other = new DownloadCache(scheduler, fastSettings(), new File(tmp, "other"), 64L << 20);
		assertEquals(0.0, other.getCoverage(transfer.getPieceInfo().getInfoHash(), false));
		assertArrayEquals(data, readAll(other.createEntry(transfer.getKey(), data.length)));
		other.dispose();
	}

	@Test
	void unknownContentFailsToRead() throws Exception {
		Scheduler scheduler = new Scheduler(new PieceServer(new PieceStore(LocalStorageService.open(new File(tmp, "service")))));
		DownloadCache cache = new DownloadCache(scheduler, fastSettings(), new File(tmp, "cache"), 64L << 20);
		ContentKey unknown = new ContentKey(new InfoHash(new HexString("0102030405060708090a0b0c0d0e0f1011121314")));
		// A key that was never downloaded fails to read with an IOException and has zero coverage.
		assertThrows(IOException.class, () -> readAll(cache.createEntry(unknown, 1000)));
		assertEquals(0.0, cache.getCoverage(unknown.getInfoHash(), false));
		cache.dispose();
	}
}
