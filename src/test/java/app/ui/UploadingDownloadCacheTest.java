/*
 * Checks the upload queue of UploadingDownloadCache over a PieceStore in a temporary folder, and
 * once through the whole client. Content passed to upload and accepted by tryUpload waits until
 * resumeUploads. queueUpload moves content ahead, and unqueueUpload holds it back. A new cache
 * over the same folder recovers what is left from the upload index. A Recorder listener keeps the
 * order of piece progress and counts finished uploads down on a latch the tests wait on. The
 * stored helpers check every piece of content against the store.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import storage.service.LocalStorageService;
import storage.service.PieceStore;

/**
 * The upload queue queues, prioritises, pauses, resumes and recovers after a restart, also
 * for the files the client uploads.
 */
class UploadingDownloadCacheTest {
	@TempDir
	File tmp;

	/**
	 * Its lists are synchronized because the cache calls the listener from its own threads while
	 * the test reads them.
	 */
	static class Recorder implements UploadListener {
		final List<PieceKey> pieces = Collections.synchronizedList(new ArrayList<PieceKey>());
		final List<ContentKey> done = Collections.synchronizedList(new ArrayList<ContentKey>());
		final CountDownLatch latch;

		Recorder(int uploads) {
			latch = new CountDownLatch(uploads);
		}

		public void pieceProgress(PieceKey piece) {
			// Keeps each piece once, in first-report order, so pieces.get(0) is the piece that
			// reported progress first.
			if (!pieces.contains(piece)) pieces.add(piece);
		}

		public void uploaded(ContentKey key) {
			done.add(key);
			// await on the latch returns once as many uploads as the constructor was given have
			// finished.
			latch.countDown();
		}
	}

	/**
	 * True when missing reports no lacking part at PieceAssembly.REDUNDANCY for every piece;
	 * content with no pieces counts as stored.
	 */
	private static boolean stored(PieceStore store, PieceInfo info) {
		for (PieceKey piece : info.getPieces()) {
			if (store.missing(piece.toString(), PieceAssembly.REDUNDANCY).length > 0) return false;
		}
		return true;
	}

	/** Whether the stand-in holds every piece of the file's content. */
	static boolean stored(FileNode file) {
		PieceStore store = new PieceStore(LocalStorageService.open());
		// The layout is found by the hex "pieces" value of the file's record; when none is found
		// yet the file counts as not stored.
		PieceInfo info = new PieceServer(store).findLayout(new InfoHash(new HexString(file.getRecord().get("pieces"))));
		return info != null && stored(store, info);
	}

	private static Transfer upload(UploadingDownloadCache cache, byte[] data) throws Exception {
		// tryUpload must accept the key, or the test fails here.
		Transfer t = cache.upload(new ProgressState(), new Resource(new ByteArrayInputStream(data)), true);
		assertTrue(cache.tryUpload(t.getKey()));
		return t;
	}

	@Test
	void queuePrioritisePauseResumeAndRecover() throws Exception {
		PieceStore store = new PieceStore(LocalStorageService.open(new File(tmp, "service")));
		Scheduler scheduler = new Scheduler(new PieceServer(store));
		File dir = new File(tmp, "cache");
		byte[] a = DownloadCacheTest.content(2 * 4194304);
		byte[] b = DownloadCacheTest.content(4194304 + 5);
		byte[] c = DownloadCacheTest.content(300000);

		// 64L << 20 is 67108864.
		UploadingDownloadCache cache = new UploadingDownloadCache(scheduler, DownloadCacheTest.fastSettings(), dir, 64L << 20);
		// Expects two uploads, b and c, because a is held back below.
		Recorder first = new Recorder(2);
		cache.registerUpload(first);
		Transfer ta = upload(cache, a);
		Transfer tb = upload(cache, b);
		Transfer tc = upload(cache, c);
		// queued, nothing sent before uploads are resumed
		assertFalse(stored(store, ta.getPieceInfo()));

		// c is moved ahead and a is held back, both before resuming.
		cache.queueUpload(tc.getKey());
		cache.unqueueUpload(ta.getKey());
		cache.resumeUploads();
		assertTrue(first.latch.await(60, TimeUnit.SECONDS));
		// c's first piece reports progress before any piece of b does.
		assertEquals(tc.getPieceInfo().getPiece(0), first.pieces.get(0), "prioritised content goes first");
		assertTrue(first.done.contains(tb.getKey()) && first.done.contains(tc.getKey()));
		assertTrue(stored(store, tb.getPieceInfo()) && stored(store, tc.getPieceInfo()));
		assertFalse(stored(store, ta.getPieceInfo()), "paused content waits");
		// The cache is disposed before a second cache opens the same folder.
		cache.dispose();

		// after a restart the paused upload is recovered from the index and goes out
		UploadingDownloadCache restarted = new UploadingDownloadCache(scheduler, DownloadCacheTest.fastSettings(), dir, 64L << 20);
		// Only a, held back before, is left to upload.
		Recorder second = new Recorder(1);
		restarted.registerUpload(second);
		restarted.resumeUploads();
		assertTrue(second.latch.await(60, TimeUnit.SECONDS));
		assertEquals(ta.getKey(), second.done.get(0));
		assertTrue(stored(store, ta.getPieceInfo()));
		assertTrue(restarted.tryUpload(ta.getKey()));
		restarted.clearCache();
		// Once the cache is cleared, reading a back through createEntry must still give every byte
		// of a.
		assertArrayEquals(a, DownloadCacheTest.readAll(restarted.createEntry(ta.getKey(), a.length)));
		restarted.dispose();
	}

	@Test
	void anUploadPausedWhenTheClientEndsGoesOutAfterTheNextStart(@TempDir Path base) throws Exception {
		Main main = MainWindowSupport.start(base);
		MainWindowSupport.login("uma");
		// Pausing keeps the new file's upload queued when the client stops.
		AppContext.getServices().getTransferControl().pause();
		File local = base.resolve("notes.bin").toFile();
		Files.write(local.toPath(), DownloadCacheTest.content(200000));
		MainWindowSupport.home().createFile(new FileKey(local), null, null, 0, false);
		FileNode file = MainWindowSupport.home().getChild(new FileExtensionSource("notes.bin"));
		assertFalse(stored(file));
		// The variable is reused for the second start, and the test does not keep its own finally
		// block.
		MainWindowSupport.stop(main);

		main = MainWindowSupport.start(base);
		// Logs in through the backend policy, without the user interface.
		AppContext.getBackendPolicy().login("uma", MainWindowSupport.PASSWORD);
		// Polls the store until the recovered upload has sent every piece.
		UiDriver.waitFor(() -> stored(file), 30000);
		MainWindowSupport.stop(main);
	}

	@Test
	void recoveryQueuesWhatTheUploadCacheHoldsAndPassesOverTheRest() throws Exception {
		PieceStore store = new PieceStore(LocalStorageService.open(new File(tmp, "service")));
		Scheduler scheduler = new Scheduler(new PieceServer(store));
		File dir = new File(tmp, "cache");
		UploadingDownloadCache cache = new UploadingDownloadCache(scheduler, DownloadCacheTest.fastSettings(), dir, 64L << 20);
		// kept in the download cache only, yet waited for by the index ahead of a queued one
		Transfer elsewhere = cache.readStream(new ByteArrayInputStream(DownloadCacheTest.content(200000)));
		new UploadIndex(dir).record(elsewhere.getKey(), elsewhere.getPieceInfo());
		Transfer pending = upload(cache, DownloadCacheTest.content(300000));
		cache.dispose();

		UploadingDownloadCache restarted = new UploadingDownloadCache(scheduler, DownloadCacheTest.fastSettings(), dir, 64L << 20);
		// One upload is expected: pending, which the cache holds; elsewhere is passed over and
		// never stored.
		Recorder recorder = new Recorder(1);
		restarted.registerUpload(recorder);
		restarted.resumeUploads();
		assertTrue(recorder.latch.await(60, TimeUnit.SECONDS));
		assertEquals(pending.getKey(), recorder.done.get(0));
		assertTrue(stored(store, pending.getPieceInfo()));
		assertFalse(stored(store, elsewhere.getPieceInfo()));
		restarted.dispose();
	}

	@Test
	void fullUploadCacheFallsBackToDirectUpload() throws Exception {
		PieceStore store = new PieceStore(LocalStorageService.open(new File(tmp, "service")));
		File dir = new File(tmp, "cache");
		// hasRoom always answers false, so the queue cannot keep content in this store.
		DiskStore full = new FileUploadStore(null, dir, "Full") {
			@Override
			protected boolean hasRoom(long need) {
				return false;
			}
		};
		Scheduler scheduler = new Scheduler(new PieceServer(store));
		DownloadCache direct = new DownloadCache(scheduler, DownloadCacheTest.fastSettings(), dir, 64L << 20);
		// The queue gets the full store and the direct uploader of a plain DownloadCache over the
		// same folder.
		BlobUploadQueue queue = new BlobUploadQueue(new File(dir, "q.log"), org.slf4j.LoggerFactory.getLogger("q"), full,
				direct.getUploader(), new UploadIndex(dir));
		byte[] data = DownloadCacheTest.content(500000);
		Transfer t = new Transfer(new Resource(new ByteArrayInputStream(data)), new DefaultTransferSettings());
		// Runs the transfer through the queue on the calling thread.
		t.run(new ProgressState(), queue);
		assertTrue(stored(store, t.getPieceInfo()), "sent at once when the upload cache is full");
		// Nothing was written to the full store.
		assertEquals(0, full.getSize());
		queue.shutdown();
		direct.dispose();
	}
}
